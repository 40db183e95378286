/*
 * Static helper that reports whether the device has a network connection by asking the baselib
 * NetworkChecker.
 */
package com.normevo.store712.activities;

import plobalapps.android.baselib.network.NetworkChecker;

/**
 * The baselib connectivity check for callers without a Context.
 */
final class ConnectivityChecker {

    private ConnectivityChecker() {
    }

    static boolean isConnected() {
        return NetworkChecker.hasConnection();
    }
}
