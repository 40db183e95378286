/*
 * Background task that obtains a GCM registration id and stores it on the activity and in its
 * device info; the returned message is only logged.
 */
package com.normevo.store712.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.normevo.store712.R;

import java.io.IOException;

import plobalapps.android.baselib.common.ErrorReportTask;

class GcmRegisterTask extends AsyncTask<String, Integer, String> {

	final SplashActivity activity;

	public GcmRegisterTask(SplashActivity activity) {

		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	protected String registerInBackground(String... params) {
		String msg = "";
		try {
			// The client is created lazily once and reused by later runs through the activity
			// field.
			if (activity.gcmClient == null) {
				activity.gcmClient = GoogleCloudMessaging
						.getInstance(activity.getApplicationContext());
			}

			// register blocks on the network, which is why this runs in doInBackground; the sender
			// id comes from the gcm_id resource.
			activity.regId = activity.gcmClient.register(activity.getResources().getString(
					R.string.gcm_id));

			Log.d("RegisterActivity",
					"registerInBackground - regId: " + activity.regId);
			msg = "Device registered, registration ID=" + activity.regId;

			activity.deviceInfo.setRegistrationId(activity.regId);

		} catch (IOException ex) {
			// On failure regId keeps its previous value, and the message carries the error text
			// for the log.
			msg = "Error :" + ex.getMessage();
			Log.d("RegisterActivity", "Error: " + msg);
			new ErrorReportTask(activity, ex,
					activity.getResources().getString(R.string.app_id),activity.getResources()
							.getString(R.string.api_key),
					"").execute();
		}
		Log.d("RegisterActivity", "AsyncTask completed: " + msg);
		return msg;
	}

	@Override
	protected String doInBackground(String... params) {
		return registerInBackground(params);
	}

	@Override
	protected void onPostExecute(String msg) {

		handleResult(msg);
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
	}

}
