/*
 * Lazily created singleton subclass of DataManager that adds a typed view of the cart items.
 * getInstance is synchronized so two threads cannot create two CartStore objects.
 */
package plobalapps.android.baselib.core;

import android.content.Context;

import java.util.ArrayList;

import plobalapps.android.baselib.model.CartLine;
import plobalapps.android.baselib.utils.DataManager;

/**
 * The checkout screens' name for the shared DataManager store.
 */
public class CartStore extends DataManager {

    private static CartStore instance;

    protected CartStore() {
    }

    public static synchronized CartStore getInstance(Context context) {
        if (instance == null) {
            instance = new CartStore();
        }
        return instance;
    }

    /** The cart items, seen as lines. */
    @SuppressWarnings("unchecked")
    public ArrayList<CartLine> getCartLines() {
        // Whatever getCartItems returns is passed on under an unchecked cast. Elements are only
        // checked as CartLine when a caller reads them.
        return getCartItems();
    }
}
