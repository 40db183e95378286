/*
 * Forwards event tracking to AppSettings.instance and provides two small helpers: a two-decimal
 * number formatter and a label suffix taken from the AppSettings user id.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;

import java.util.Locale;

import plobalapps.android.baselib.common.AppSettings;

/**
 * Analytics label helpers; the tracking itself is AppSettings'.
 */
public class AppUtils {

    private static final AppUtils instance = new AppUtils();

    private AppUtils() {
    }

    /**
     * Calls AppSettings.getInstance only for its effect and drops the result; the context plays no
     * other part, and the same instance is always returned.
     */
    public static AppUtils getInstance(Context context) {
        AppSettings.getInstance(context);
        return instance;
    }

    public void trackEvent(String category, String action, String label, long value) {
        AppSettings.instance.trackEvent(category, action, label, value);
    }

    public static void trackEvent(String category, String action, String label, long value, String eventName) {
        AppSettings.instance.trackEvent(category, action, label, value, eventName);
    }

    /**
     * Two decimals, e.g. "12.5" gives "12.50"; a value that does not parse comes back unchanged.
     */
    public static String formatDecimal(String value) {
        try {
            // Locale.US keeps a dot as the decimal separator on any device, so "3" gives "3.00"; a
            // null input also lands in the catch and comes back as null.
            return String.format(Locale.US, "%.2f", Double.parseDouble(value));
        } catch (Exception e) {
            return value;
        }
    }

    public static String getLabelSuffix() {
        return AppSettings.instance.getUserId();
    }
}
