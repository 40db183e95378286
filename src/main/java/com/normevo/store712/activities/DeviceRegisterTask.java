/*
 * Background task that registers this device's push token and MAC id with the store backend.
 * doInBackground sends a form-encoded PUT to the register-device endpoint under the saved base
 * URL. App id, platform, code version, API key and install source go as headers. onPostExecute
 * marks the device registered only when the reply is HTTP 200 with error 0. A missing base URL or
 * any exception yields null, which handleResponse ignores.
 */
package com.normevo.store712.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normevo.store712.R;

import org.json.JSONObject;

import plobalapps.android.baselib.models.ApiResponse;
import plobalapps.android.baselib.utils.ApiClient;
import plobalapps.android.baselib.utils.AppConfig;
import plobalapps.android.baselib.common.ErrorReportTask;

class DeviceRegisterTask extends
		AsyncTask<String, Integer, ApiResponse> {

	final SplashActivity activity;
	private String deviceToken = "";
	private String macId = "";
	private ApiResponse response;

	public DeviceRegisterTask(SplashActivity activity, String deviceToken,
			String macId) {
		this.activity = activity;
		this.deviceToken = deviceToken;
		this.macId = macId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	protected ApiResponse registerDevice(
			String... params) {
		try {
			SharedPreferences preferences = activity.getSharedPreferences(
					"BaseUrlPreference", Context.MODE_PRIVATE);
			// An empty default means no base URL has been saved yet; then no request is made and
			// null is returned.
			String baseUrl = preferences.getString("base_url", "");

			if (!TextUtils.isEmpty(baseUrl)) {
				String urlStr = baseUrl + "register-device";
				ContentValues contentValues = new ContentValues();
				contentValues.put("App-Id",
						activity.configManager.getAppId());
				contentValues.put("Platform", "ANDROID");
				contentValues.put("Code-Version",
						AppConfig.instance
								.getCodeVersion());
				contentValues.put("Api-Key",
						activity.configManager.getApiKey());
				String installerPackageName = activity.getApplicationContext()
						.getPackageManager()
						.getInstallerPackageName(activity.getApplicationContext().getPackageName());
				// Source is the store value only when the installer package matches the
				// installed_from_google resource; sideloaded or unknown installs, where the
				// installer is null, report the testing value.
				if (installerPackageName != null
						&& installerPackageName
								.equals(activity.getApplicationContext().getResources().getString(R.string.installed_from_google))) {
					contentValues.put(
							"Source",
							activity.getApplicationContext().getResources()
									.getString(R.string.source_store));
				} else {
					contentValues.put(
							"Source",
							activity.getApplicationContext().getResources()
									.getString(R.string.source_testing));
				}

				// The body joins both values, e.g. token abc and id xy give
				// device_token=abc&mac_id=xy.
				response = ApiClient
						.getInstance(activity)
						.sendRequest(
								urlStr,
								"application/x-www-form-urlencoded",
								"PUT",
								"",
								"device_token=" + deviceToken + "&mac_id="
										+ macId, contentValues);

				return response;
			}

			
		} catch (Exception e) {

			new ErrorReportTask(activity, e, activity
					.getResources().getString(R.string.app_id), activity.getResources()
					.getString(R.string.api_key), "").execute();
		}
		return null;
	}

	@Override
	protected ApiResponse doInBackground(
			String... params) {
		return registerDevice(params);
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		handleResponse(result);

	}

	protected void handleResponse(ApiResponse result) {
		super.onPostExecute(result);
		if (result != null) {
			try {

				if (!TextUtils.isEmpty(result.getBody())) {
					JSONObject response = new JSONObject(result.getBody());
					int error;

					// All three keys must be present; a missing one throws, so the device stays
					// unregistered and the error is reported.
					error = response.getInt("error");
					String message = response.getString("message");
					int status = response.getInt("status");

					// Both checks are needed: for example, status 200 with error 1 leaves the flag
					// unchanged.
					if (result.getStatusCode() == 200 && error == 0) {
						activity.deviceInfo.setDeviceRegistered(true);
					}

				}
			} catch (Exception ex) {

				new ErrorReportTask(activity, ex, activity
						.getResources().getString(R.string.app_id), activity.getResources()
						.getString(R.string.api_key), "").execute();
			}
		}
	}

}
