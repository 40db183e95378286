/*
 * Gives callers a NetworkUtils singleton of its own; building it stores the application context
 * that NetworkChecker.hasConnection reads.
 */
package plobalapps.android.baselib.network;

import android.content.Context;

public class NetworkUtils extends NetworkChecker {

    private static NetworkUtils instance;

    protected NetworkUtils(Context context) {
        super(context);
    }

    public static synchronized NetworkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtils(context);
        }
        return instance;
    }
}
