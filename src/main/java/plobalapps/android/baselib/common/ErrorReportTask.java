/*
 * Background reporter for one caught exception. doInBackground first logs it, then reads the base
 * URL that AppConfigTask stored; with no context or no URL it stops after logging. Otherwise it
 * builds a JSON body from the class name, message and stack trace, adds identifying headers and
 * the code version from AppConfig, and posts through ApiClient. Any failure while building or
 * sending is logged and swallowed.
 */
package plobalapps.android.baselib.common;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

import plobalapps.android.baselib.utils.ApiClient;
import plobalapps.android.baselib.utils.AppConfig;

/**
 * Reports a caught exception in the background: it is logged, and when a base URL is stored it is
 * also sent as JSON (POST <base_url>error-reports). The constructor only keeps its arguments;
 * nothing is reported until execute(). It never throws to its caller.
 * ExceptionReporter, ExceptionReportTask and ExceptionHandler are this task under other names.
 */
public class ErrorReportTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "ErrorReport";
    private static final String REPORT_PATH = "error-reports";

    private final Context context;
    private final Exception exception;
    private final String appId;
    private final String apiKey;
    private final String tag;

    public ErrorReportTask(Context context, Exception exception, String appId, String apiKey, String tag) {
        this.context = context;
        this.exception = exception;
        this.appId = appId;
        this.apiKey = apiKey;
        this.tag = tag;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            Log.e(TAG, "app " + appId + ", " + tag, exception);
            // The log line above is written even without a context; the network part needs one for
            // the preferences and for ApiClient.
            if (context == null) {
                return null;
            }
            String baseUrl = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE)
                    .getString("base_url", "");
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            StringWriter trace = new StringWriter();
            // A null exception is still reported, with empty exception and message fields and an
            // empty stack trace.
            if (exception != null) {
                exception.printStackTrace(new PrintWriter(trace));
            }
            JSONObject report = new JSONObject();
            report.put("app_id", appId);
            report.put("tag", tag);
            report.put("exception", exception == null ? "" : exception.getClass().getName());
            // String.valueOf turns a null message into the text "null", not an empty string.
            report.put("message", exception == null ? "" : String.valueOf(exception.getMessage()));
            report.put("stack_trace", trace.toString());
            ContentValues headers = new ContentValues();
            headers.put("App-Id", appId);
            headers.put("Api-Key", apiKey);
            headers.put("Platform", "ANDROID");
            headers.put("Code-Version", AppConfig.instance.getCodeVersion());
            // baseUrl ends in "/" as AppConfigTask stores it, so plain concatenation gives
            // <base_url>error-reports. The returned response is not examined.
            ApiClient.getInstance(context).sendRequest(baseUrl + REPORT_PATH, "application/json", "POST", "",
                    report.toString(), headers);
        } catch (Exception e) {
            Log.e(TAG, "error report not sent", e);
        }
        return null;
    }
}
