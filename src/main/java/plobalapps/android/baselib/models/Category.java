/*
 * An empty Serializable base type, so category browser code can hold CategoryModel nodes as
 * Category.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * A node of the category browser; every one is a CategoryModel.
 */
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;
}
