/*
 * Exposes only the group name, so the option picker can read a ProductOption without its other
 * fields.
 */
package plobalapps.android.baselib.model;

/**
 * An option group as the option picker reads it. Implemented by models.ProductOption.
 */
public interface OptionModel {
    String getName();
}
