/*
 * Alias only: instance is the same object as AppConfig.instance, so reads and writes through
 * either are shared.
 */
package plobalapps.android.baselib.common;

import plobalapps.android.baselib.utils.AppConfig;

/**
 * The shared AppConfig under the name its callers use.
 */
public class StoreConfig {

    public static final AppConfig instance = AppConfig.instance;

    private StoreConfig() {
    }
}
