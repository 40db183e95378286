/*
 * Sends one analytics call through RequestHelper and reports the outcome to a Messenger as a
 * message with what code 41. sendAnalytics builds the headers from params, reads the base URL from
 * shared preferences and sends; because this object is passed to RequestHelper as its response
 * handler, RequestHelper then calls onSuccess or onFailure here. Both callbacks put REQUEST_STATUS
 * and RESPONSE in the message bundle, and a successful body is also saved to preferences.
 */
package com.normevo.store712.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import org.apache.http.Header;
import org.json.JSONObject;

import plobalapps.android.baselib.network.HttpResponseHandler;
import plobalapps.android.baselib.network.RequestHelper;
import plobalapps.android.baselib.utils.VersionHelper;

public class AnalyticsRequest extends HttpResponseHandler {

    private JSONObject params;
    private Messenger replyMessenger = null;
    private Context context = null;
    private String code;

    /**
     * constructor
     *
     * @param replyMessenger Messenger
     * @param context  Context
     * @param params   JSONObject
     */
    public AnalyticsRequest(Messenger replyMessenger, Context context,
                            JSONObject params) {
        super();
        this.params = params;
        this.replyMessenger = replyMessenger;
        this.context = context;

    }

    /**
     * constructor
     *
     * @param replyMessenger Messenger
     * @param context  Context
     * @param params   JSONObject
     * @param code     String
     */
    public AnalyticsRequest(Messenger replyMessenger, Context context,
                            JSONObject params, String code) {
        super();
        this.params = params;
        this.replyMessenger = replyMessenger;
        this.context = context;
        this.code = code;

    }

    public void sendAnalytics() {
        try {
            RequestHelper requestHelper = new RequestHelper(this);

            // JSONObject.getString throws JSONException when a key is absent, and the catch below
            // turns that into a failure reply.
            String apiKey = params.getString("api_key");
            String appId = params.getString("app_id");

            requestHelper.addHeader("Api-Key", apiKey);
            requestHelper.addHeader("App-Id", appId);
            requestHelper.addHeader("Code-Version", VersionHelper.instance.getCodeVersion());

            requestHelper.addHeader("Platform", "ANDROID");

            SharedPreferences baseUrlPrefs = context.getSharedPreferences(
                    "BaseUrlPreference", Context.MODE_PRIVATE);
            String baseUrl = baseUrlPrefs.getString("base_url", "");

            // With no stored base URL nothing is sent and no callback runs, so the messenger
            // receives no reply at all.
            if (!TextUtils.isEmpty(baseUrl)) {
                if (!TextUtils.isEmpty(code)) {
                    requestHelper.send(baseUrl + "analytics?analytics_access_token=YOUR_ANALYTICS_ACCESS_TOKEN");
                } else {
                    requestHelper.send(baseUrl + "analytics");
                }
            }
        } catch (Exception ex) {
            // Reuses the network failure path with status 0 and no body, so the reply carries
            // REQUEST_STATUS false and an empty RESPONSE.
            onFailure(0, null, null, ex);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        try {
            // A failure with no body (no connection, a timeout) is answered with an empty one.
            String errorResponse = responseBody != null ? new String(responseBody) : "";
            Log.d("OnFailure", errorResponse);
            Message msg = Message
                    .obtain(null, 41);
            Bundle bundle = new Bundle();
            bundle.putBoolean("REQUEST_STATUS", false);
            bundle.putString("RESPONSE", errorResponse);
            msg.setData(bundle);
            replyMessenger.send(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String response = new String(responseBody);
            Log.d("Analytics", response);
            // An empty body sends no reply and stores nothing.
            if (!TextUtils.isEmpty(response)) {
                Message msg = Message
                        .obtain(null, 41);
                Bundle bundle = new Bundle();
                bundle.putBoolean("REQUEST_STATUS", true);
                bundle.putString("RESPONSE", response);

                // Stored in the preferences file named after the package; commit writes
                // synchronously before the reply is sent, so a receiver reading
                // GOOGLE_ANALYTICS_RESPONSE already sees the new value.
                SharedPreferences prefs = context.getSharedPreferences(
                        context.getPackageName(), Context.MODE_PRIVATE);
                prefs.edit().putString("GOOGLE_ANALYTICS_RESPONSE", response)
                        .commit();

                msg.setData(bundle);
                replyMessenger.send(msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
