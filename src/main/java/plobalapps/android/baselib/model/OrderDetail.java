/*
 * Renames OrderDetailItem's positive flag as added-to-total. Both getters read the one field, so
 * setPositive drives both.
 */
package plobalapps.android.baselib.model;

/**
 * The cart's name for a price-summary row; added to total is the same flag as positive.
 */
public class OrderDetail extends OrderDetailItem {
    private static final long serialVersionUID = 1L;

    public boolean isAddedToTotal() {
        return isPositive();
    }
}
