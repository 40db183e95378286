/*
 * Exposes a store entry's product id and variant id through the same two getters that CartProduct
 * has.
 */
package plobalapps.android.baselib.models;

/**
 * A product and variant id pair as the store gives it.
 */
public interface StoreProduct {
    String getProductId();

    String getVariantId();
}
