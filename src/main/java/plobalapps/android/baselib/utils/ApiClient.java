/*
 * Performs synchronous HttpURLConnection requests, each with a 15-second connect limit and a
 * 15-second read limit, through one process-wide instance built from the application context.
 * sendRequest writes an optional UTF-8 body and then reads the normal stream or the error stream,
 * depending on the status. Any I/O failure becomes null. loadBitmap decodes a GET response into a
 * Bitmap. refresh only forwards to AppConfig.instance.load, so it is subject to that object's
 * locking.
 */
package plobalapps.android.baselib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import plobalapps.android.baselib.models.ApiResponse;
import plobalapps.android.baselib.network.RequestHelper;

/**
 * Blocking HTTP calls for code that already runs off the main thread.
 */
public class ApiClient {

    private static final int TIMEOUT_MS = 15000;

    private static ApiClient instance;

    private final Context context;

    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context fixes the stored application context, and later calls return that
     * instance whatever context they pass. The method is synchronized so that two first calls
     * cannot build two instances.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends body with the given method and content type; every ContentValues entry becomes a
     * request header, and a non-empty token an "Authorization" header. Returns the status and
     * body (the error body for 4xx/5xx), or null when no response arrived.
     */
    public ApiResponse sendRequest(String url, String contentType, String method, String token,
                                   String body, ContentValues headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // The method is set before the headers and body because it must be chosen before
            // getOutputStream opens the connection.
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", contentType);
            if (!TextUtils.isEmpty(token)) {
                // The token is sent exactly as given, with no scheme prefix added.
                connection.setRequestProperty("Authorization", token);
            }
            if (headers != null) {
                // Entries are applied after Content-Type and Authorization, so an entry with
                // either of those names replaces that value; each value is turned into text with
                // String.valueOf.
                for (Map.Entry<String, Object> entry : headers.valueSet()) {
                    connection.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            if (body != null) {
                // Output must be enabled before getOutputStream is called, and writing the body
                // also opens the connection.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                // The stream is closed before getResponseCode so that the whole body has been sent
                // first.
                out.close();
            }
            ApiResponse response = new ApiResponse();
            response.setStatusCode(connection.getResponseCode());
            // For 4xx and 5xx the body comes from getErrorStream, because getInputStream throws
            // for those codes; getErrorStream can return null, for example when the server sent no
            // body, and the body then becomes an empty string.
            InputStream in = response.getStatusCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.setBody(in == null ? "" : new String(RequestHelper.readAll(in), "UTF-8"));
            return response;
        } catch (IOException e) {
            // Malformed URLs, timeouts and refused connections all land here, and callers see only
            // null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Downloads and decodes an image; null when the URL is empty or anything fails.
     */
    public Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A 4xx or 5xx status makes getInputStream throw, which ends in the null below.
            InputStream in = connection.getInputStream();
            try {
                // decodeStream itself returns null when the bytes are not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Re-reads the stored app config into the shared AppConfig (logo and background URLs etc.).
     */
    public void refresh() {
        AppConfig.instance.load(context);
    }
}
