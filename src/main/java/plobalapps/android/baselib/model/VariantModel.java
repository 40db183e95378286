/*
 * Exposes a variant's prices to product lists, including two MRP names that Variant answers from
 * its compare-at price.
 */
package plobalapps.android.baselib.model;

/**
 * A variant as the product lists read it. Implemented by models.Variant.
 */
public interface VariantModel {
    float getPrice();

    float getCompareAtPrice();

    float getMrp();

    float getMrpPrice();

    float getDiscountPercent();
}
