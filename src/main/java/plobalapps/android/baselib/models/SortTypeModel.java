/*
 * Describes one sort choice for a product list with four strings, all null until set.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * A way to sort a product list: the label, the key matched against a category's sort order, and
 * the field and direction sent as the order.
 */
public class SortTypeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * Compared with a CategoryModel's sortOrder text to pick the list's starting sort.
     */
    private String sortKey;
    /**
     * orderField and orderDirection are separate strings that are sent together as the order, and
     * either may still be null.
     */
    private String orderField;
    private String orderDirection;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }

    public String getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(String orderDirection) {
        this.orderDirection = orderDirection;
    }
}
