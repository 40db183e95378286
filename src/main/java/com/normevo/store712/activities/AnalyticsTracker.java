/*
 * Static wrappers that forward screen and event tracking to the shared AppSettings instance, so
 * callers need no reference to it.
 */
package com.normevo.store712.activities;

import plobalapps.android.baselib.common.AppSettings;

/**
 * Static access to the baselib analytics of AppSettings.
 */
final class AnalyticsTracker {

    /**
     * Never instantiated; only the static methods are used.
     */
    private AnalyticsTracker() {
    }

    static void trackScreen(String screenName) {
        AppSettings.instance.trackScreen(screenName);
    }

    static void trackEvent(String category, String action, String label, long value, String eventName) {
        AppSettings.instance.trackEvent(category, action, label, value, eventName);
    }
}
