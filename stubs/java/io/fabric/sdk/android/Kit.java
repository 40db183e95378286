package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric SDK's Kit: the crash reporting service can't be had here.
 * A kit is only something handed to Fabric.with; this one does nothing.
 */
public abstract class Kit {
}
