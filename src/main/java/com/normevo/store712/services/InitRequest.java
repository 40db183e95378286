/*
 * Sends the init call for the app and relays the server's answer to a Messenger as a message with
 * what code 1. sendInit sets the key, app and version headers, adds a Source header chosen from
 * the installer package, and builds a URL carrying the device token and MAC id from DeviceHelper.
 * RequestHelper calls back onSuccess or onFailure on this object. Errors in any step are passed to
 * ExceptionHandler with the app id and api key from resources rather than thrown.
 */
package com.normevo.store712.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.normevo.store712.R;

import org.apache.http.Header;
import org.json.JSONObject;

import plobalapps.android.baselib.network.HttpResponseHandler;
import plobalapps.android.baselib.network.RequestHelper;
import plobalapps.android.baselib.utils.DeviceHelper;
import plobalapps.android.baselib.utils.ExceptionHandler;
import plobalapps.android.baselib.utils.VersionHelper;

public class InitRequest extends HttpResponseHandler {

    /**
     * Expected to carry api_key and app_id; a missing key throws JSONException in sendInit.
     */
    private JSONObject params;
    private Messenger messenger = null;
    private Context context = null;
    private String code;

    /**
     * constructor
     *
     * @param messenger Messenger
     * @param context   Context
     * @param params    JSONObject
     */
    public InitRequest(Messenger messenger, Context context, JSONObject params) {
        super();
        this.params = params;
        this.messenger = messenger;
        this.context = context;
    }

    /**
     * constructor
     *
     * @param messenger Messenger
     * @param context   Context
     * @param params    JSONObject
     * @param code      String
     */
    public InitRequest(Messenger messenger, Context context, JSONObject params,
                       String code) {
        super();
        this.params = params;
        this.messenger = messenger;
        this.context = context;
        this.code = code;

    }

    public void sendInit() {
        try {
            RequestHelper requestHelper = new RequestHelper(this);

            String apiKey = params.getString("api_key");
            String appId = params.getString("app_id");

            requestHelper.addHeader("Api-Key", apiKey);
            requestHelper.addHeader("App-Id", appId);
            requestHelper.addHeader("Code-Version", VersionHelper.instance.getCodeVersion());

            // Fetch the installer package name to check where the app was
            // installed from.
            String installerPackageName = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());

            requestHelper.addHeader("Platform", "ANDROID");

            // Check source
            if (installerPackageName != null
                    && installerPackageName.equals(context.getResources()
                    .getString(R.string.installed_from_google))) {
                requestHelper.addHeader("Source", context.getResources().getString(
                        R.string.source_store));
            } else {
                requestHelper.addHeader("Source", context.getResources().getString(
                        R.string.source_testing));
            }

            DeviceHelper deviceHelper = DeviceHelper.getInstance(context);
            String deviceId = deviceHelper.getDeviceToken();
            String macId = deviceHelper.getMacId();

            SharedPreferences baseUrlPrefs = context.getSharedPreferences(
                    "BaseUrlPreference", Context.MODE_PRIVATE);
            String baseUrl = baseUrlPrefs.getString("base_url", "");
            // An empty base URL means nothing is sent and the messenger gets no reply.
            if (!TextUtils.isEmpty(baseUrl)) {
                String url;

                // With code "abc" the URL is base +
                // "init?code=abc&device_token=<token>&mac_id=<mac>"; without a code that parameter
                // is dropped and the query starts at device_token. The values are appended as they
                // are.
                if (!TextUtils.isEmpty(code)) {
                    url = baseUrl + "init?code=" + code + "&device_token=" + deviceId + "&mac_id="
                            + macId;
                } else {
                    url = baseUrl + "init" + "?device_token=" + deviceId
                            + "&mac_id=" + macId;
                }
                requestHelper.send(url);
            }
        } catch (Exception ex) {
            // Failures before sending are only reported here; no message goes back to the
            // messenger.
            new ExceptionHandler(
                    context,
                    ex,
                    context.getResources().getString(R.string.app_id),
                    context.getResources().getString(R.string.api_key), "").execute();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        try {
            Message msg = Message.obtain(null, 1);
            Bundle bundle = new Bundle();
            // Three cases for the RESPONSE entry: a null body leaves it out entirely, an empty
            // body gets the preview_fail_msg text, and a non-empty body is passed on as its text.
            if (responseBody != null) {
                if (responseBody.length > 0) {
                    try {
                        String errorResponse = new String(responseBody);
                        Log.d("OnFailure", errorResponse);
                        bundle.putString("RESPONSE", errorResponse);
                    } catch (Exception ex) {
                        new ExceptionHandler(
                                context,
                                ex,
                                context.getResources().getString(R.string.app_id),
                                context.getResources().getString(R.string.api_key), "").execute();
                    }

                } else {
                    bundle.putString(
                            "RESPONSE",
                            context.getResources().getString(
                                    R.string.preview_fail_msg));
                }
            }
            // Set in every case so receivers can rely on REQUEST_STATUS even when RESPONSE is
            // absent.
            bundle.putBoolean("REQUEST_STATUS", false);
            msg.setData(bundle);
            messenger.send(msg);

        } catch (Exception ex) {
            new ExceptionHandler(
                    context,
                    ex,
                    context.getResources().getString(R.string.app_id),
                    context.getResources().getString(R.string.api_key), "").execute();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String response = new String(responseBody);
            Log.d("InitResponse", response);

            // An empty body on success sends nothing, so the receiver only hears of successes that
            // have content.
            if (!TextUtils.isEmpty(response)) {
                Message msg = Message.obtain(null, 1);
                Bundle bundle = new Bundle();
                bundle.putBoolean("REQUEST_STATUS", true);
                bundle.putString("RESPONSE", response);
                msg.setData(bundle);
                messenger.send(msg);
            }
        } catch (Exception ex) {
            new ExceptionHandler(
                    context,
                    ex,
                    context.getResources().getString(R.string.app_id),
                    context.getResources().getString(R.string.api_key), "").execute();
        }
    }
}
