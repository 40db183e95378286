/*
 * Exposes only the chosen value, so a variant's options can be read without ProductOption.
 */
package plobalapps.android.baselib.model;

/**
 * One chosen option value of a variant. Implemented by models.ProductOption.
 */
public interface VariantOption {
    String getValue();
}
