/*
 * Looks up variants by a case-insensitive id match; findVariant builds on findVariantIndex, which
 * rules out a null product or a null variant list before it ever returns an index.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;

import java.util.ArrayList;

import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;

/**
 * Finds a product's variant by id, ignoring case.
 */
public class VariantFinder {

    private static VariantFinder instance;

    private VariantFinder() {
    }

    public static synchronized VariantFinder getInstance(Context context) {
        if (instance == null) {
            instance = new VariantFinder();
        }
        return instance;
    }

    /** The variant with this id, or null. */
    public Variant findVariant(Product product, String variantId) {
        int index = findVariantIndex(product, variantId);
        // An index other than -1 proves that the product and its variant list are non-null, so
        // this get cannot fail on them.
        return index != -1 ? product.getVariants().get(index) : null;
    }

    /** The index in the product's variants of the variant with this id, or -1. */
    public int findVariantIndex(Product product, String variantId) {
        if (product == null || variantId == null) {
            return -1;
        }
        ArrayList<Variant> variants = product.getVariants();
        if (variants == null) {
            return -1;
        }
        for (int i = 0; i < variants.size(); i++) {
            Variant variant = variants.get(i);
            // A null variant, or one with a null id, never matches; when ids repeat the first
            // match wins, and "ABC" finds a variant whose id is "abc".
            if (variant != null && variantId.equalsIgnoreCase(variant.getId())) {
                return i;
            }
        }
        return -1;
    }
}
