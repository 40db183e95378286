/*
 * Base activity that ties each screen to ShopifyService through a Messenger. onCreate fetches the
 * AppUtils and ApiSession singletons, then starts and binds the service. BaseServiceConnection
 * fills serviceMessenger on connect and then calls onServiceBound, so messages can reach the
 * service only after that hook fires. onDestroy releases the binding if it is still held. Failures
 * in binding or sending are reported through ErrorReportTask rather than thrown.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.normevo.store712.R;
import com.normevo.store712.services.ShopifyService;

import plobalapps.android.baselib.network.ApiSession;
import plobalapps.android.baselib.utils.AppUtils;
import plobalapps.android.baselib.common.ErrorReportTask;

public class BaseActivity2 extends android.support.v7.app.AppCompatActivity {

	/**
	 * Set when the service connects and cleared on disconnect by BaseServiceConnection.
	 */
	Messenger serviceMessenger = null;
	protected AppUtils appUtils;
	protected ApiSession session;
	/**
	 * Non-null from binding until the service disconnects; it gates both sending and unbinding.
	 */
	ServiceConnection serviceConnection = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appUtils = AppUtils.getInstance(this);
		session = ApiSession.getInstance(this);
		bindToService();

	}

	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceConnection != null)
			unbindService(serviceConnection);
	}

	public void sendToService(int what, Bundle data, Messenger messenger) {
		if (serviceConnection != null) {
			try {
				Message msg = new Message();
				msg.what = what;
				msg.setData(data);
				msg.replyTo = messenger;

				serviceMessenger.send(msg);
			} catch (Exception ex) {
				new ErrorReportTask(this, ex, getResources().getString(R.string.app_id), getResources()
						.getString(R.string.api_key), this.getClass()
						.getSimpleName()).execute();
			}
		}
	}

	private void bindToService() {
		try {
			// Started first because binding with flags 0 does not create the service; a started
			// service also stays alive after this activity unbinds.
			if (serviceConnection == null) {
				startService(new Intent(this,
						ShopifyService.class));
				serviceConnection = new BaseServiceConnection(this);
				bindService(
						new Intent(this, ShopifyService.class),
						serviceConnection, 0);
			}
		} catch (Exception ex) {
			new ErrorReportTask(this, ex, getResources().getString(R.string.app_id), getResources()
					.getString(R.string.api_key), this.getClass()
					.getSimpleName()).execute();
		}
	}

	protected void onServiceBound(ComponentName name, IBinder service) {
	}
	
	protected void onServiceUnbound(ComponentName name) {
	}

	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
