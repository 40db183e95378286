/*
 * Exposes only the option name, so cart screens can read a ProductOption without its other fields.
 */
package plobalapps.android.baselib.model;

/**
 * An option entry as the cart screens read it. Implemented by models.ProductOption.
 */
public interface Option {
    String getName();
}
