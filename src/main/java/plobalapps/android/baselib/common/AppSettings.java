/*
 * Single access point for settings read from AppConfig.instance, the device id from DeviceInfo,
 * amount formatting and analytics logging. Every getter delegates at call time, so it reflects
 * whatever AppConfig last loaded. getInstance is the only place that records the application
 * context and reloads that config. getUserId returns "" until some getInstance call with a
 * non-null context has run.
 */
package plobalapps.android.baselib.common;

import android.content.Context;
import android.util.Log;

import plobalapps.android.baselib.helpers.DeviceInfo;
import plobalapps.android.baselib.utils.AppConfig;
import plobalapps.android.baselib.utils.AppUtils;

/**
 * App settings and analytics. The values live in the shared AppConfig, so a platform set through
 * AppGlobals is read here. instance and current are the same object and exist from the start.
 */
public class AppSettings {

    public static final AppSettings instance = new AppSettings();
    public static final AppSettings current = instance;

    /**
     * The application context rather than the caller's, so no Activity is held here; it stays null
     * until getInstance receives a context.
     */
    private static Context appContext;

    private AppSettings() {
    }

    /**
     * Also re-reads the stored app config, so a screen created after a new config reply sees it.
     */
    public static AppSettings getInstance(Context context) {
        // A null context skips both the context update and the reload and returns the shared
        // instance with whatever was loaded before.
        if (context != null) {
            appContext = context.getApplicationContext();
            AppConfig.instance.load(appContext);
        }
        return instance;
    }

    public String getPlatform() {
        return AppConfig.instance.getPlatformName();
    }

    public void setPlatform(String platform) {
        AppConfig.instance.setPlatform(platform);
    }

    /**
     * The stored currency format, "" when the config has none.
     */
    public String getCurrencyFormat() {
        return AppConfig.instance.getCurrencyFormat();
    }

    public int getThemeColor() {
        return AppConfig.instance.getThemeColor();
    }

    public boolean isDeepLinkEnabled() {
        return AppConfig.instance.isDeepLinkEnabled();
    }

    public boolean isMyAccountWebView() {
        return AppConfig.instance.isMyAccountWebView();
    }

    public String getLabelPrefix() {
        return AppConfig.instance.getAnalyticsLabel();
    }

    /**
     * The id the server gave this device (mac_id), "" while none is known.
     */
    public String getUserId() {
        if (appContext == null) {
            return "";
        }
        return DeviceInfo.getInstance(appContext).getMacId();
    }

    public String formatAmount(String amount) {
        return AppUtils.formatDecimal(amount);
    }

    /**
     * trackScreen and trackEvent stand in for the analytics service, which can't be reached here:
     * they only write a log line.
     */
    public void trackScreen(String screenName) {
        Log.d("Analytics", "screen " + screenName);
    }

    /**
     * Delegates with an empty eventName, so both overloads write the same log format.
     */
    public void trackEvent(String category, String action, String label, long value) {
        trackEvent(category, action, label, value, "");
    }

    public void trackEvent(String category, String action, String label, long value, String eventName) {
        Log.d("Analytics", "event " + category + " / " + action + " / " + label + " / " + value + " / " + eventName);
    }
}
