/*
 * Process-wide cache of device registration state, backed by SharedPreferences. The constructor
 * copies the stored values into fields, and the getters read only those fields. Each setter
 * updates its field and commits at once, so the field and the stored value stay in step. refresh
 * rereads the preferences and copies the config's features list under a per-platform key. All
 * access is synchronized on the one instance, and getInstance keeps the application context, so
 * the singleton holds no Activity.
 */
package plobalapps.android.baselib.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import plobalapps.android.baselib.utils.AppConfig;

/**
 * Device state kept in SharedPreferences("DeviceInfoPreference"): the push registration id, the
 * mac id the server gave, the registered flag, and the features list of the app config per
 * platform. DeviceHelper reads the same object.
 */
public class DeviceInfo {

    private static final String PREFS = "DeviceInfoPreference";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_MAC_ID = "mac_id";
    private static final String KEY_REGISTERED = "device_registered";
    /**
     * A prefix only: the platform name is appended to it, so each platform gets its own key.
     */
    private static final String KEY_FEATURES = "feature_json_";

    private static DeviceInfo instance;

    private final Context context;
    private final SharedPreferences prefs;
    private String registrationId;
    private String macId;
    private boolean registered;

    private DeviceInfo(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        readPrefs();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    private void readPrefs() {
        registrationId = prefs.getString(KEY_REGISTRATION_ID, "");
        macId = prefs.getString(KEY_MAC_ID, "");
        registered = prefs.getBoolean(KEY_REGISTERED, false);
    }

    /**
     * Reloads the stored values and the stored app config, and keeps the config's features list
     * under the platform that config names.
     */
    public synchronized void refresh() {
        readPrefs();
        AppConfig.instance.load(context);
        // The key uses getConfigPlatform of the config just loaded. load must run first, or the
        // previous config's list is stored.
        prefs.edit().putString(KEY_FEATURES + AppConfig.instance.getConfigPlatform(),
                AppConfig.instance.getFeaturesJson()).commit();
    }

    /**
     * The features list (a JSON array as text) kept for the platform, "[]" when none is kept.
     */
    public synchronized String getFeatureJson(String platform) {
        // A null platform reads the bare prefix key; for example, platform "x" reads
        // feature_json_x.
        return prefs.getString(KEY_FEATURES + (platform == null ? "" : platform), "[]");
    }

    public synchronized String getRegistrationId() {
        return registrationId;
    }

    public synchronized void setRegistrationId(String registrationId) {
        // A null value is stored as "", which keeps the field non-null.
        this.registrationId = registrationId == null ? "" : registrationId;
        prefs.edit().putString(KEY_REGISTRATION_ID, this.registrationId).commit();
    }

    public synchronized String getMacId() {
        return macId;
    }

    public synchronized void setMacId(String macId) {
        this.macId = macId == null ? "" : macId;
        prefs.edit().putString(KEY_MAC_ID, this.macId).commit();
    }

    public synchronized boolean isDeviceRegistered() {
        return registered;
    }

    public synchronized void setDeviceRegistered(boolean registered) {
        this.registered = registered;
        prefs.edit().putBoolean(KEY_REGISTERED, registered).commit();
    }
}
