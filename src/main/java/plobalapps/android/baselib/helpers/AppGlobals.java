/*
 * Holds no state of its own: each field and method forwards to AppConfig.instance, the same object
 * that AppSettings and StoreConfig reach. A platform or code version set here is what those
 * classes read and what ErrorReportTask sends as Code-Version.
 */
package plobalapps.android.baselib.helpers;

import plobalapps.android.baselib.utils.AppConfig;

/**
 * Global holder: config and appConfig are the shared AppConfig, and INSTANCE writes the platform
 * and code version into it.
 */
public class AppGlobals {

    public static final AppGlobals INSTANCE = new AppGlobals();
    public static final AppConfig config = AppConfig.instance;
    public static final AppConfig appConfig = AppConfig.instance;

    private AppGlobals() {
    }

    public String getAnalyticsPrefix() {
        return AppConfig.instance.getAnalyticsLabel();
    }

    public String getPlatform() {
        return AppConfig.instance.getPlatformName();
    }

    public void setPlatform(String platform) {
        AppConfig.instance.setPlatform(platform);
    }

    public void setCodeVersion(String codeVersion) {
        AppConfig.instance.setCodeVersion(codeVersion);
    }
}
