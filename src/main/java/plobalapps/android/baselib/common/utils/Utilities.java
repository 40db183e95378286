/*
 * Stateless static helper that reads the analytics label from the shared AppConfig on each call.
 */
package plobalapps.android.baselib.common.utils;

import plobalapps.android.baselib.utils.AppConfig;

public class Utilities {

    private Utilities() {
    }

    /**
     * The analytics label prefix from the shared config (the same value as
     * AppSettings.getLabelPrefix()).
     */
    public static String getTrackingPrefix() {
        return AppConfig.instance.getAnalyticsLabel();
    }
}
