/*
 * Holds a list of ValueItem entries that starts empty; FilterCategory adds a name and a ticked
 * count on top.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ValueCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<ValueItem> values = new ArrayList<ValueItem>();

    /**
     * Returns the live list, so ticking an item changes the count that FilterCategory reports.
     */
    public ArrayList<ValueItem> getValues() {
        return values;
    }

    public void setValues(ArrayList<ValueItem> values) {
        this.values = values;
    }
}
