/*
 * Adds an int overload of setProductId that stores the number's decimal text, so 42 is kept as
 * "42" in CartItem's string field.
 */
package plobalapps.android.baselib.models;

import plobalapps.android.baselib.model.CartItem;

/**
 * The cart item the add-to-cart dialog sends; it gives the product id as a number.
 */
public class CartItemModel extends CartItem {
    private static final long serialVersionUID = 1L;

    public void setProductId(int productId) {
        setProductId(String.valueOf(productId));
    }
}
