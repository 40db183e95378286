package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric SDK: the crash reporting service can't be had here.
 * It keeps the kits it is given on the first call and logs that nothing is sent anywhere.
 */
public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
            Log.d(TAG, "stand-in: kept " + kits.length + " kit(s); no crash reports are sent");
        }
        return singleton;
    }
}
