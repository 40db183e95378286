/*
 * Keeps its own single ApiSession instance, separate from the other NetworkChecker singletons. Its
 * constructor passes the context up, where NetworkChecker stores the shared application context
 * used by the connectivity check.
 */
package plobalapps.android.baselib.network;

import android.content.Context;

public class ApiSession extends NetworkChecker {

    private static ApiSession instance;

    protected ApiSession(Context context) {
        super(context);
    }

    public static synchronized ApiSession getInstance(Context context) {
        if (instance == null) {
            instance = new ApiSession(context);
        }
        return instance;
    }
}
