/*
 * Fetches the app's base URL in the background and delivers the outcome on the main thread.
 * doInBackground turns every failure path into null: a missing resource, a network error, a
 * non-200 status, a missing or empty base_url, or bad JSON. onPostExecute uses that null to take
 * the failure branch. On success the preferences are written before AppConfig reloads, so the
 * reload sees the new reply, and the callback runs last.
 */
package plobalapps.android.baselib.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.net.URLEncoder;

import plobalapps.android.baselib.callbacks.DataLoadCallback;
import plobalapps.android.baselib.models.ApiResponse;
import plobalapps.android.baselib.utils.ApiClient;
import plobalapps.android.baselib.utils.AppConfig;

/**
 * Asks the config server (string resource config_server_url) for the app's base URL:
 * GET <config_server_url>app-config?app_id=..&api_version=.. answering JSON with "base_url". The URL
 * is stored, ending in "/", in SharedPreferences("BaseUrlPreference") key "base_url", and the whole
 * reply under "app_config" for AppConfig (app name, logo, flags). Then, on the
 * main thread, the callback (which may be null) gets onSuccess(base URL), or on failure
 * onFailure() and onExistingDataLoad(the stored base URL, "" when none).
 */
public class AppConfigTask extends AsyncTask<String, Void, String> {

    private static final String CONFIG_PATH = "app-config";

    private final Context context;
    private final String appId;
    private final String apiVersion;
    private final DataLoadCallback callback;

    public AppConfigTask(Context context, String appId, String apiVersion, DataLoadCallback callback) {
        // The application context is kept so the task holds no Activity while it runs; a null
        // context throws here at construction.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.apiVersion = apiVersion;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Looked up by name at run time rather than through R, so a build without the resource
            // gets id 0 and the task fails instead of not compiling.
            int id = context.getResources().getIdentifier("config_server_url", "string", context.getPackageName());
            String server = id == 0 ? "" : context.getString(id);
            if (TextUtils.isEmpty(server)) {
                return null;
            }
            if (!server.endsWith("/")) {
                server = server + "/";
            }
            // Both values are URL-encoded. A null appId or apiVersion throws inside encode, which
            // the catch turns into a null result.
            ApiResponse response = ApiClient.getInstance(context).sendRequest(
                    server + CONFIG_PATH + "?app_id=" + URLEncoder.encode(appId, "UTF-8")
                            + "&api_version=" + URLEncoder.encode(apiVersion, "UTF-8"),
                    "application/json", "GET", "", null, null);
            if (response == null || response.getStatusCode() != 200) {
                return null;
            }
            // getString throws when base_url is missing, and the catch turns that into a failure;
            // the body is stored unchanged below.
            String baseUrl = new JSONObject(response.getBody()).getString("base_url");
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            // The trailing slash lets callers append paths directly, as ErrorReportTask does with
            // error-reports; for example a value ending in "api" is stored ending in "api/".
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            // commit, unlike apply, finishes the write before load reads the preferences on the
            // next line.
            preferences().edit().putString("base_url", baseUrl)
                    .putString("app_config", response.getBody()).commit();
            AppConfig.instance.load(context);
            return baseUrl;
        } catch (Exception e) {
            Log.e("AppConfigTask", "base URL not loaded", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String baseUrl) {
        if (callback == null) {
            return;
        }
        if (baseUrl != null) {
            callback.onSuccess(baseUrl);
        } else {
            // The failure is reported first, then the URL stored before, so the caller can carry
            // on with old data; on a first run that value is "".
            callback.onFailure();
            callback.onExistingDataLoad(preferences().getString("base_url", ""));
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE);
    }
}
