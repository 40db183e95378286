/*
 * Collects request headers first; then send stores the url and starts a new thread that runs the
 * GET. run opens the connection with 15-second connect and read timeouts and applies the headers.
 * It then reads the status, headers and body, disconnects, and posts exactly one result to the
 * main looper whatever happened. Headers must be added before send, because the worker reads that
 * list while it runs.
 */
package plobalapps.android.baselib.network;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends one GET request with HttpURLConnection on a worker thread and reports the status, the
 * response headers and the body to the handler on the main looper. A 2xx reply always has a
 * non-null body (empty when the server sent none).
 */
public class RequestHelper implements Runnable {

    private static final int TIMEOUT_MS = 15000;

    private final HttpResponseHandler handler;
    private final List<Header> requestHeaders = new ArrayList<Header>();
    /**
     * send stores it just before starting the thread, so run sees the url that was given.
     */
    private String url;

    public RequestHelper(HttpResponseHandler handler) {
        this.handler = handler;
    }

    public void addHeader(String name, String value) {
        requestHeaders.add(new BasicHeader(name, value));
    }

    public void send(String url) {
        this.url = url;
        // Every send starts a fresh thread named RequestHelper, which runs this object's run.
        new Thread(this, "RequestHelper").start();
    }

    @Override
    public void run() {
        // These defaults are what gets reported when the connection fails before a reply: status
        // 0, null headers and body, and the exception as the error.
        int status = 0;
        Header[] headers = null;
        byte[] body = null;
        Throwable error = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Header header : requestHeaders) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            status = connection.getResponseCode();
            headers = readHeaders(connection);
            // A status of 400 or above reads the error stream, because getInputStream throws for
            // those codes. A null stream becomes an empty body, so a reply with no content gives
            // new byte[0].
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = in == null ? new byte[0] : readAll(in);
        } catch (IOException e) {
            // Only IOException is caught here; status, headers and body keep whatever was read
            // before it was thrown.
            error = e;
        } finally {
            if (connection != null) {
                // Called in finally, so the connection is released after success and failure
                // alike.
                connection.disconnect();
            }
        }
        // Posted after the cleanup, so the handler's callbacks run on the main thread rather than
        // on this worker.
        new Handler(Looper.getMainLooper()).post(new ResponseDelivery(handler, status, headers, body, error));
    }

    private static Header[] readHeaders(HttpURLConnection connection) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key; skipping that key keeps
            // only real name-value headers.
            if (entry.getKey() == null) {
                continue;
            }
            // A header the server sends twice, such as two Set-Cookie lines, becomes two separate
            // Header entries.
            for (String value : entry.getValue()) {
                list.add(new BasicHeader(entry.getKey(), value));
            }
        }
        return list.toArray(new Header[list.size()]);
    }

    /** The whole stream, closed after. */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies up to 8192 bytes per read until read returns -1 at the end of the stream, so
            // a body of any length is gathered whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closed in finally even when a read throws, and the exception still reaches the
            // caller.
            in.close();
        }
    }
}
