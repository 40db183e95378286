/*
 * Defines the pair of callbacks that RequestHelper hands its result to. A subclass must implement
 * both, since either one may be called.
 */
package plobalapps.android.baselib.network;

import org.apache.http.Header;

/**
 * Receives the outcome of a RequestHelper call on the main thread: onSuccess for a 2xx status,
 * onFailure for any other status or when no response arrived (status 0, body null).
 */
public abstract class HttpResponseHandler {

    public HttpResponseHandler() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
