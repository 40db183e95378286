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
            RequestHelper postHelper = new RequestHelper(InitRequest.this);

            String apiKey = params.getString("api_key");
            String appId = params.getString("app_id");

            postHelper.addHeader("Api-Key", apiKey);
            postHelper.addHeader("App-Id", appId);
            String productVersion = VersionHelper.instance.getCodeVersion();
            postHelper.addHeader("Code-Version", productVersion);

            // Fetch the installer package name to check where the app was
            // installed from.
            String installerPackageName = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());

            String platform = "ANDROID";
            postHelper.addHeader("Platform", platform);

            // Check source
            if (installerPackageName != null
                    && installerPackageName.equals(context.getResources()
                    .getString(R.string.installed_from_google))) {
                postHelper.addHeader("Source", context.getResources().getString(
                        R.string.source_store));
            } else {
                postHelper.addHeader("Source", context.getResources().getString(
                        R.string.source_testing));
            }

            DeviceHelper basicHelper = DeviceHelper.getInstance(context);
            String deviceId = basicHelper.getDeviceToken();
            String macId = basicHelper.getMacId();

            SharedPreferences baseUrlPrefs = context.getSharedPreferences(
                    "BaseUrlPreference", 0);
            String baseUrl = baseUrlPrefs.getString("base_url", "");
            if (!TextUtils.isEmpty(baseUrl)) {
                String url2 = baseUrl + "init?code=" + code;
                String url = "";

                if (!TextUtils.isEmpty(code)) {
                    url = url2 + "&device_token=" + deviceId + "&mac_id="
                            + macId;
                } else {
                    url = baseUrl + "init" + "?device_token=" + deviceId
                            + "&mac_id=" + macId;
                }
                postHelper.send(url);
            }
        } catch (Exception ex) {
            ExceptionHandler exHandling = new ExceptionHandler(
                    context,
                    ex,
                    context.getResources().getString(R.string.app_id),
                    context.getResources().getString(R.string.api_key), "");
            exHandling.execute();
        }
    }

    @Override
    public void onFailure(int i, Header[] hs, byte[] bs, Throwable t) {

        try {
            Message msg = Message.obtain(null, 1);
            Bundle bundle = new Bundle();
            if (bs != null) {
                if (bs.length > 0) {
                    try {
                        String errorResponse = new String(bs);
                        Log.d("OnFailure", errorResponse);
                        bundle.putString("RESPONSE", errorResponse);
                    } catch (Exception ex) {
                        ExceptionHandler exHandling = new ExceptionHandler(
                                context,
                                ex,
                                context.getResources().getString(R.string.app_id),
                                context.getResources().getString(R.string.api_key), "");
                        exHandling.execute();
                    }

                } else {
                    bundle.putString(
                            "RESPONSE",
                            context.getResources().getString(
                                    R.string.preview_fail_msg));
                }
            }
            bundle.putBoolean("REQUEST_STATUS", false);
            msg.setData(bundle);
            messenger.send(msg);

        } catch (Exception ex) {
            ExceptionHandler exHandling = new ExceptionHandler(
                    context,
                    ex,
                    context.getResources().getString(R.string.app_id),
                    context.getResources().getString(R.string.api_key), "");
            exHandling.execute();
        }
    }

    @Override
    public void onSuccess(int i, Header[] hs, byte[] bs) {
        try {
            String response = new String(bs);
            Log.d("InitResponse", response);

            if (!TextUtils.isEmpty(response)) {
                Message msg = Message.obtain(null, 1);
                Bundle bundle = new Bundle();
                bundle.putBoolean("REQUEST_STATUS", true);
                bundle.putString("RESPONSE", response);
                msg.setData(bundle);
                messenger.send(msg);
            }
        } catch (Exception ex) {
            ExceptionHandler exHandling = new ExceptionHandler(
                    context,
                    ex,
                    context.getResources().getString(R.string.app_id),
                    context.getResources().getString(R.string.api_key), "");
            exHandling.execute();
        }
    }
}
