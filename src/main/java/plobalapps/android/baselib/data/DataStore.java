/*
 * Lazily created DataManager subclass with no added behavior; getInstance is synchronized, so only
 * one DataStore is ever created.
 */
package plobalapps.android.baselib.data;

import android.content.Context;

import plobalapps.android.baselib.utils.DataManager;

/**
 * The home screen's name for the shared DataManager store.
 */
public class DataStore extends DataManager {

    private static DataStore instance;

    protected DataStore() {
    }

    public static synchronized DataStore getInstance(Context context) {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }
}
