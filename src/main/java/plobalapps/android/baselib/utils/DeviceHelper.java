/*
 * Wraps the DeviceInfo singleton fetched on the first getInstance call and forwards the token and
 * MAC id lookups to it.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;

import plobalapps.android.baselib.helpers.DeviceInfo;

/**
 * DeviceInfo under the name its callers use: the device token is the push registration id.
 */
public class DeviceHelper {

    private static DeviceHelper instance;

    private final DeviceInfo deviceInfo;

    private DeviceHelper(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Later calls ignore their context and keep the DeviceInfo that was picked when the instance
     * was first created.
     */
    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(DeviceInfo.getInstance(context));
        }
        return instance;
    }

    public String getDeviceToken() {
        return deviceInfo.getRegistrationId();
    }

    public String getMacId() {
        return deviceInfo.getMacId();
    }
}
