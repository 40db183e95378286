/*
 * Names a filter and counts its ticked values, taking the values list from ValueCategory.
 */
package plobalapps.android.baselib.models;

/**
 * A filter (e.g. "Size") with its values.
 */
public class FilterCategory extends ValueCategory {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The number of values ticked. */
    public int getSelectedCount() {
        // Walks the values and counts the selected ones. A null list gives 0, and values [S
        // ticked, M, L ticked] give 2.
        int count = 0;
        if (getValues() != null) {
            for (int i = 0; i < getValues().size(); i++) {
                if (getValues().get(i).isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }
}
