/*
 * Adds no state of its own: its singleton reads and writes DataManager's static fields, so data
 * set here is seen through DataManager and its other subclasses.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;

/**
 * The product details' name for the shared DataManager store.
 */
public class CartManager extends DataManager {

    private static CartManager instance;

    protected CartManager() {
    }

    public static synchronized CartManager getInstance(Context context) {
        if (instance == null) {
            instance = new CartManager();
        }
        return instance;
    }
}
