/*
 * Sends one JSON request to the store API and returns the parsed reply, using Utility as both the
 * source and the sink of session state. Before each call it reads the base URL, customer token and
 * cart id from Utility and sends the token and cart id as headers. After a successful reply it
 * writes any cart id or token back to Utility, so the next call carries them. Callers use get for
 * reads and call for any method with an optional body.
 */
package ecommerce.plobalapps.shopify.common;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import plobalapps.android.baselib.network.RequestHelper;

/**
 * Blocking JSON calls to the store API, made on RequestHandler's worker thread. Sends the
 * session headers and remembers the cart id and customer token that replies carry. A reply with
 * HTTP 4xx/5xx, or no reply at all, throws StoreException with the message to show.
 */
class StoreClient {

    /**
     * Applied to both the connect and the read phase, so one call can block for about 15 seconds
     * in each.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Utility utility;

    StoreClient(Utility utility) {
        this.utility = utility;
    }

    JSONObject get(String path) throws StoreException {
        return call("GET", path, null);
    }

    JSONObject call(String method, String path, JSONObject body) throws StoreException {
        String base = utility.getBaseUrl();
        if (TextUtils.isEmpty(base)) {
            // Status 0 marks a failure with no HTTP reply, and this check runs before any
            // connection is opened.
            throw new StoreException(0, "The store address is not known yet.");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (!TextUtils.isEmpty(utility.getToken())) {
                connection.setRequestProperty("X-Customer-Token", utility.getToken());
            }
            if (!TextUtils.isEmpty(utility.getCartId())) {
                connection.setRequestProperty("X-Cart-Id", utility.getCartId());
            }
            if (body != null) {
                byte[] bytes = body.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = connection.getResponseCode();
            // Replies with status 400 or above are read from the error stream, because
            // HttpURLConnection throws IOException from getInputStream for them, which would lose
            // the store's message.
            String text = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            // An empty or whitespace-only body becomes an empty object, so such a reply neither
            // changes the cart id nor sets a token.
            JSONObject json = TextUtils.isEmpty(text.trim()) ? new JSONObject() : new JSONObject(text);
            if (status >= 400) {
                // Example: a 404 with an empty body gives the message "The store could not do that
                // (404).".
                throw new StoreException(status, json.optString("message", "The store could not do that (" + status + ")."));
            }
            JSONObject cart = json.optJSONObject("cart");
            // A nested cart object wins over a top-level cart_id. When neither is present,
            // optString returns "", which setCartId ignores, so the stored cart survives replies
            // that don't mention it.
            utility.setCartId(cart != null ? cart.optString("id") : json.optString("cart_id"));
            if (json.has("token")) {
                // An empty "token" value is stored as it stands, which makes isLoggedIn false.
                utility.setToken(json.getString("token"));
            }
            return json;
        } catch (IOException e) {
            // Covers failures to connect, timeouts and broken streams while writing or reading.
            throw new StoreException(0, "Could not reach the store. Please try again.");
        } catch (JSONException e) {
            throw new StoreException(0, "The store sent a reply that could not be read.");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // Some error replies have no body and give a null stream, which reads as "" here.
        return in == null ? "" : new String(RequestHelper.readAll(in), "UTF-8");
    }

    /** A failed store call: HTTP status (0 when none came back) and the message for the user. */
    static class StoreException extends Exception {
        final int status;

        StoreException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
