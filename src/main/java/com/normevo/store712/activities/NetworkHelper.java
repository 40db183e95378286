/*
 * Static wrapper whose private constructor blocks instances; it returns whatever
 * NetworkChecker.hasConnection reports.
 */
package com.normevo.store712.activities;

import plobalapps.android.baselib.network.NetworkChecker;

/**
 * The baselib connectivity check for callers without a Context.
 */
final class NetworkHelper {

    private NetworkHelper() {
    }

    static boolean isNetworkAvailable() {
        return NetworkChecker.hasConnection();
    }
}
