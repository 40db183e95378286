package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric SDK: the crash reporting service can't be had here.
 * On the first call it logs how many kits it was given and that nothing is sent anywhere.
 */
public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            // Kits are never started here, unlike the SDK, which initializes each kit it is given.
            singleton = new Fabric();
            Log.d(TAG, "stand-in: given " + kits.length + " kit(s); no crash reports are sent");
        }
        return singleton;
    }
}
