/*
 * Wraps one product for the wishlist. It is Serializable, and the product it holds is too, through
 * ProductModel.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

import plobalapps.android.baselib.models.Product;

public class WishlistItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
