package com.normevo.store712.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class BaseServiceConnection implements ServiceConnection{
	final BaseActivity2 activity;
	
	BaseServiceConnection(BaseActivity2 activity){
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The messenger is set before the hook runs, so onServiceBound can already send.
		activity.serviceMessenger = new Messenger(service);

		activity.onServiceBound(name, service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceMessenger = null;
		// On disconnect the binding is released instead of waiting for the service to come back;
		// the cleared connection tells onDestroy that nothing is left to unbind.
		activity.unbindService(activity.serviceConnection);
		activity.serviceConnection = null;
		activity.onServiceUnbound(name);
	}

}
