/*
 * Exposes only the product id and variant id of a cart entry, both as strings.
 */
package plobalapps.android.baselib.models;

/**
 * A product and variant id pair of a cart.
 */
public interface CartProduct {
    String getProductId();

    String getVariantId();
}
