/*
 * Lists the variant fields the cart screens read: id, prices, discount, stock, shipping and option
 * values. The screens therefore depend on this interface, not on Variant.
 */
package plobalapps.android.baselib.model;

import java.util.ArrayList;

/**
 * A variant as the cart screens read it. Implemented by models.Variant.
 */
public interface ProductVariant {
    String getId();

    float getPrice();

    float getCompareAtPrice();

    float getDiscountPercentage();

    int getInventoryQuantity();

    float getShippingCharge();

    boolean isInventoryTracked();

    boolean isShippingRequired();

    /** Raw list: callers read it as Option and as VariantOption entries. */
    ArrayList getOptionValues();
}
