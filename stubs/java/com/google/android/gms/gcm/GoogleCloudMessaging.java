package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging: the push service can't be had here.
 * register hands back a registration id made on the device (a random UUID, kept for this instance).
 */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            // Made locally and never throws, unlike the real call, which asks Google's servers for
            // the id.
            registrationId = UUID.randomUUID().toString();
        }
        return registrationId;
    }
}
