/*
 * Exposes AppConfig.instance itself, so a code version set or read here is shared with AppConfig.
 */
package plobalapps.android.baselib.utils;

/**
 * The shared AppConfig under the name its callers use (code version).
 */
public class VersionHelper {

    public static final AppConfig instance = AppConfig.instance;

    private VersionHelper() {
    }
}
