package com.normevo.store712.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MessengerConnection implements ServiceConnection {
    final BaseActivity client;

    MessengerConnection(BaseActivity activity) {
        this.client = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        this.client.serviceMessenger = new Messenger(service);
        this.client.onServiceBound(name, service);
    }

    /**
     * The messenger is cleared before unbinding, so onServiceUnbound already sees no messenger.
     * The connection is cleared too, so onDestroy does not unbind it a second time.
     */
    public void onServiceDisconnected(ComponentName name) {
        this.client.serviceMessenger = null;
        this.client.unbindService(this.client.serviceConnection);
        this.client.serviceConnection = null;
        this.client.onServiceUnbound(name);
    }
}
