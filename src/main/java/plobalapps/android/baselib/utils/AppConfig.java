/*
 * Holds the app's configuration in a single instance whose load and accessors are all synchronized
 * on it, so a getter waits for a running load to finish. The app sets the code version and
 * platform through setters, and load never touches them or the logo bitmap. Every other field is
 * overwritten on each load, falling back from the app reply to the app-config reply and then to a
 * fixed default. Until load runs after the replies are stored, the getters return the initial
 * defaults.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's one config object. AppGlobals.config/appConfig, StoreConfig.instance and
 * VersionHelper.instance are this same object, and AppSettings/AppGlobals read and write it, so a
 * value set through one name is read through the others.
 *
 * Platform and code version are set by the app. load(Context) reads the rest from two stored
 * replies: the app config reply that the app keeps in SharedPreferences(package name) under the
 * string resource review_client_details, and the app-config reply that AppConfigTask keeps in
 * SharedPreferences("BaseUrlPreference") key "app_config". From the first one's "app" object:
 * name, features, analytics.label, theme_json.primary_color ("#RRGGBB"), theme_json.logo_url,
 * theme_json.background_url, dependency_json.ecomm.{platform, currency_format,
 * deep_link_enabled, option_filter_enabled, myaccount_webview}; where one is missing, the
 * app-config reply's app_name, analytics_label, logo_url, background_url, deep_link_enabled,
 * option_filter_enabled or myaccount_webview is used.
 */
public class AppConfig {

    public static final AppConfig instance = new AppConfig();

    /**
     * This colour is used whenever primary_color is empty or absent.
     */
    private static final int DEFAULT_THEME_COLOR = 0xFF3F51B5;

    private String codeVersion = "";
    private String platform = "";
    private String appName = "";
    private String analyticsLabel = "";
    private String currencyFormat = "";
    private String logoUrl = "";
    private String backgroundUrl = "";
    /**
     * Holds JSON array text, and stays "[]" until a load finds a features array.
     */
    private String featuresJson = "[]";
    private String configPlatform = "";
    private int themeColor = DEFAULT_THEME_COLOR;
    private boolean deepLinkEnabled;
    private boolean optionFilterEnabled;
    private boolean myAccountWebView;
    private Bitmap logo;

    private AppConfig() {
    }

    /**
     * Re-reads both stored replies; a value neither holds gets its default.
     */
    public synchronized void load(Context context) {
        try {
            // A missing or unparseable app-config reply becomes an empty object, so every fallback
            // below then lands on its fixed default.
            JSONObject base = parse(context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE)
                    .getString("app_config", ""));
            JSONObject app = new JSONObject();
            // getIdentifier returns 0 when the package has no such string resource; the app reply
            // is then skipped, and only the app-config reply and the defaults apply.
            int key = context.getResources().getIdentifier("review_client_details", "string", context.getPackageName());
            if (key != 0) {
                // The stored value's key is the resource's text, not the resource's name.
                app = child(parse(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                        .getString(context.getString(key), "")), "app");
            }
            // child returns an empty object for a missing level, so these chains never yield null,
            // and a missing theme_json or ecomm sends every lookup to its fallback.
            JSONObject theme = child(app, "theme_json");
            JSONObject ecomm = child(child(app, "dependency_json"), "ecomm");
            // A key that is present wins even when its value is empty: a name of "" keeps appName
            // at "" rather than falling back to app_name.
            appName = app.optString("name", base.optString("app_name", ""));
            analyticsLabel = child(app, "analytics").optString("label", base.optString("analytics_label", ""));
            logoUrl = theme.optString("logo_url", base.optString("logo_url", ""));
            backgroundUrl = theme.optString("background_url", base.optString("background_url", ""));
            deepLinkEnabled = ecomm.optBoolean("deep_link_enabled", base.optBoolean("deep_link_enabled", false));
            optionFilterEnabled = ecomm.optBoolean("option_filter_enabled", base.optBoolean("option_filter_enabled", false));
            myAccountWebView = ecomm.optBoolean("myaccount_webview", base.optBoolean("myaccount_webview", false));
            // These two have no app-config fallback, so they are "" unless the app reply's ecomm
            // object holds them.
            currencyFormat = ecomm.optString("currency_format", "");
            configPlatform = ecomm.optString("platform", "");
            JSONArray features = app.optJSONArray("features");
            featuresJson = features == null ? "[]" : features.toString();
            // Last, so a colour that does not parse leaves only the colour unchanged.
            String color = theme.optString("primary_color", "");
            // parseColor turns "#RRGGBB" into an opaque colour, so "#FF0000" gives 0xFFFF0000; a
            // malformed value throws and is caught below.
            themeColor = TextUtils.isEmpty(color) ? DEFAULT_THEME_COLOR : Color.parseColor(color);
        } catch (Exception e) {
            // Fields assigned before the failing step keep their new values, and the later ones
            // keep their old values.
            Log.e("AppConfig", "stored config not read", e);
        }
    }

    /**
     * Empty or malformed text becomes an empty object, so a corrupt stored reply behaves like a
     * missing one.
     */
    private static JSONObject parse(String text) {
        try {
            return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JSONObject child(JSONObject parent, String name) {
        JSONObject child = parent.optJSONObject(name);
        return child == null ? new JSONObject() : child;
    }

    public synchronized String getCodeVersion() {
        return codeVersion;
    }

    /**
     * A null becomes "", so getCodeVersion never returns null.
     */
    public synchronized void setCodeVersion(String codeVersion) {
        this.codeVersion = codeVersion == null ? "" : codeVersion;
    }

    public synchronized String getPlatformName() {
        return platform;
    }

    /**
     * The same null rule applies, and the value is read back through getPlatformName.
     */
    public synchronized void setPlatform(String platform) {
        this.platform = platform == null ? "" : platform;
    }

    public synchronized String getAppName() {
        return appName;
    }

    public synchronized String getAnalyticsLabel() {
        return analyticsLabel;
    }

    public synchronized String getCurrencyFormat() {
        return currencyFormat;
    }

    public synchronized int getThemeColor() {
        return themeColor;
    }

    public synchronized boolean isDeepLinkEnabled() {
        return deepLinkEnabled;
    }

    public synchronized boolean isOptionFilterEnabled() {
        return optionFilterEnabled;
    }

    public synchronized boolean isMyAccountWebView() {
        return myAccountWebView;
    }

    public synchronized String getLogoUrl() {
        return logoUrl;
    }

    public synchronized String getBackgroundUrl() {
        return backgroundUrl;
    }

    public synchronized void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    /**
     * The features array of the stored config, as JSON text ("[]" when none).
     */
    public synchronized String getFeaturesJson() {
        return featuresJson;
    }

    /**
     * The ecomm platform named in the stored config ("" when none).
     */
    public synchronized String getConfigPlatform() {
        return configPlatform;
    }
}
