/*
 * Adds nothing to FilterCategory; it only gives the product list its own type name.
 */
package plobalapps.android.baselib.models;

/**
 * The product list's name for a filter.
 */
public class FilterModel extends FilterCategory {
    private static final long serialVersionUID = 1L;
}
