/*
 * Answers whether the device has a connected active network. The application context it needs sits
 * in a static field, written by any constructor that receives a non-null context. Each subclass
 * keeps its own singleton, but all of them write the same static field. So any getInstance call
 * with a context enables hasConnection for every caller.
 */
package plobalapps.android.baselib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check through ConnectivityManager. NetworkUtils, ApiSession and SessionManager
 * are the same check under the names their callers use; all share the application context kept
 * here.
 */
public class NetworkChecker {

    private static Context appContext;
    private static NetworkChecker instance;

    protected NetworkChecker(Context context) {
        // A null context leaves any context stored earlier in place.
        if (context != null) {
            // Stores the application context rather than the given one, so the static field does
            // not keep an Activity alive after it closes.
            appContext = context.getApplicationContext();
        }
    }

    public static synchronized NetworkChecker getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkChecker(context);
        }
        return instance;
    }

    public boolean isConnected() {
        return hasConnection();
    }

    /**
     * True when an active network is connected; false when none is, or while no context is known
     * yet (no getInstance call so far).
     */
    public static boolean hasConnection() {
        try {
            if (appContext == null) {
                return false;
            }
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null manager or a missing active network both give false; any exception during the
            // lookup is also turned into false by the catch.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
