/*
 * Bound service that exposes a Messenger whose handler passes each message to the AppConfigManager
 * singleton. onCreate builds the handler, messenger and manager before any bind, so onBind can
 * return the messenger's binder; clients then talk to the service only by sending Messages.
 */
package com.normevo.store712.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.normevo.store712.bridge.AppConfigManager;

public class ShopifyService extends Service {

    Messenger messenger;
    AppConfigManager configManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceHandler handler = new ServiceHandler(this);
        messenger = new Messenger(handler);
        configManager = AppConfigManager.getInstance(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags,
                              int startId) {

        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not used here.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
