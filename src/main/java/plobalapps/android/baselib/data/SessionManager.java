/*
 * Lazily created NetworkChecker subclass. Its singleton keeps the context from the first
 * getInstance call, and later calls return that same object whatever context they pass.
 */
package plobalapps.android.baselib.data;

import android.content.Context;

import plobalapps.android.baselib.network.NetworkChecker;

/**
 * Its callers use it only as a connectivity check (isNetworkAvailable = isConnected).
 */
public class SessionManager extends NetworkChecker {

    private static SessionManager instance;

    protected SessionManager(Context context) {
        super(context);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }
}
