/*
 * A serializable price-summary row holding a name, an amount and a sign flag.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * A price-summary row. A positive row adds its value to the total, any other subtracts it.
 */
public class OrderDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The flag, not this number, carries the sign: value 5 with positive false means 5 comes off
     * the total.
     */
    private float value;
    /**
     * False by default, so a row whose flag is never set counts as a deduction.
     */
    private boolean positive;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }
}
