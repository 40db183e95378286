/*
 * Pairs a filter value's name with its ticked state, which starts false.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * One value of a filter and whether the user ticked it.
 */
public class ValueItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Read by FilterCategory.getSelectedCount, so setSelected changes what that count sees.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
