/*
 * Routes one completed call's outcome to its handler: run() calls onSuccess only when there is no
 * error and the status is 2xx, and otherwise onFailure with the same status, headers, body and
 * error.
 */
package plobalapps.android.baselib.network;

import org.apache.http.Header;

/**
 * Hands one finished RequestHelper call to its handler; posted to the main looper.
 */
class ResponseDelivery implements Runnable {

    private final HttpResponseHandler handler;
    private final int statusCode;
    private final Header[] headers;
    private final byte[] body;
    private final Throwable error;

    ResponseDelivery(HttpResponseHandler handler, int statusCode, Header[] headers, byte[] body, Throwable error) {
        this.handler = handler;
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
        this.error = error;
    }

    @Override
    public void run() {
        // Both tests must pass, so a 304 with no error, or a 200 that carries an error, goes to
        // onFailure.
        if (error == null && statusCode >= 200 && statusCode < 300) {
            handler.onSuccess(statusCode, headers, body);
        } else {
            handler.onFailure(statusCode, headers, body, error);
        }
    }
}
