/*
 * Adds to SortTypeModel the value sent as the sort order; the value is null until set.
 */
package plobalapps.android.baselib.models;

/**
 * A sort type with the value sent as the sort order when it is chosen.
 */
public class SortOption extends SortTypeModel {
    private static final long serialVersionUID = 1L;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
