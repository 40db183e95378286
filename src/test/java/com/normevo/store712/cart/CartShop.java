/*
 * Drives the app under Robolectric for the cart tests and also talks directly to the store server
 * on the local port. mainMenu starts a fresh app; add and register go through send, which posts
 * one service request and waits until the reply with the same code arrives. openCart and
 * awaitLines wait until the cart list has settled. buyElsewhere, stock and shopSettings bypass the
 * app through call, a small JSON-over-HTTP client, to read or change the store between app steps.
 * Their changes to stock and settings persist in the store, not in the app.
 */
package com.normevo.store712.cart;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.store712.AppHost;
import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;
import com.normevo.store712.activities.BaseActivity;
import com.normevo.store712.activities.MainActivityContainer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import plobalapps.android.baselib.model.CartItem;


/**
 * Test helper for the cart tests: launches the app to its main menu (the app's own init), fills
 * the app's cart through the service's own requests, opens the cart container, and plays another
 * shopper at the store stand-in who buys stock away.
 */
final class CartShop {

    /**
     * Base address that every call() path is appended to, so "products/1001" is requested at STORE
     * + "products/1001".
     */
    static final String STORE = "http://127.0.0.1:8712/";

    private CartShop() {
    }

    /** Runs the splash to the main menu and opens it (a new app process: empty cart, logged out). */
    static MainMenuTypeThree mainMenu() throws Exception {
        final Application app = AppHost.start();
        return Robolectric.buildActivity(MainMenuTypeThree.class, AppHost.launch(app)).setup().get();
    }

    /** Sends one request the way the screens do and returns the first reply with its code. */
    static Bundle send(BaseActivity activity, final int what, Bundle data) {
        // A one-element array lets the anonymous handler hand the reply back. Only the first
        // message with the requested code is kept, so later replies with that code cannot
        // overwrite it.
        final Bundle[] reply = new Bundle[1];
        // The reply is handled on the main looper, so it only arrives while the wait below lets
        // that looper run.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == what && reply[0] == null) {
                    reply[0] = msg.getData();
                }
            }
        });
        activity.sendToService(what, data, messenger);
        AppHost.waitFor("reply " + what, 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

    /** Adds a variant to the app's cart (request 9, add). */
    static void add(BaseActivity activity, String productId, String variantId, int quantity) {
        CartItem item = new CartItem();
        item.setProductId(productId);
        item.setVariantId(variantId);
        item.setQuantity(quantity);
        Bundle data = new Bundle();
        data.putString("TAG", activity.getString(R.string.add));
        data.putSerializable(activity.getString(R.string.cart_item), item);
        // Bundle.getBoolean reads a missing key as false, so a reply without REQUEST_STATUS also
        // counts as a failed add.
        if (!send(activity, 9, data).getBoolean("REQUEST_STATUS")) {
            throw new AssertionError("could not add " + variantId);
        }
    }

    /** Registers a new customer through request 8, which logs the app in. */
    static void register(BaseActivity activity) {
        Bundle data = new Bundle();
        data.putString("TAG", activity.getString(R.string.register));
        data.putString("first_name", "Cart");
        data.putString("last_name", "Tester");
        // nanoTime makes each address unique, so repeated registrations against the same
        // long-running store never hit an existing account.
        data.putString("email", "cart" + System.nanoTime() + "@store712.test");
        data.putString("password", "secret12");
        // Success is read from the logged-in flag in the reply, not from a request status.
        if (!send(activity, 8, data).getBoolean(activity.getString(R.string.is_user_loged_in))) {
            throw new AssertionError("not logged in");
        }
    }

    /** Opens the cart container ("2") and waits until it lists the given number of lines. */
    static MainActivityContainer openCart(final int lines) throws Exception {
        // The container receives its feature as a JSON string; tests read "feature_details" back
        // the same way from intents the app starts.
        JSONObject feature = new JSONObject().put("feature_name", "Cart").put("container_id", "2");
        Intent intent = new Intent().putExtra("feature_details", feature.toString());
        MainActivityContainer container = Robolectric.buildActivity(MainActivityContainer.class, intent).setup().get();
        awaitLines(container.findViewById(R.id.main_frame_container), lines);
        return container;
    }

    /**
     * Waits until the cart list under the view shows the lines (and its footer) with no request
     * running, and still does after the replies that follow have come in (each rebuilds the list).
     */
    static RecyclerView awaitLines(final View page, final int lines) {
        AppHost.Condition shown = new AppHost.Condition() {
            @Override
            public boolean holds() {
                RecyclerView list = (RecyclerView) page.findViewById(R.id.layout_shopping_cart_items);
                if (lines == 0) {
                    return list != null && page.findViewById(R.id.shopping_cart_page_empty_RelativeLayout).isShown();
                }
                // The adapter always holds one extra row after the lines, the footer with totals
                // and coupon, so two lines need three items and three children. The hidden
                // transparent overlay is taken to mean that no request is running.
                return list != null && list.isShown() && list.getAdapter() != null
                        && list.getAdapter().getItemCount() == lines + 1 && list.getChildCount() == lines + 1
                        && page.findViewById(R.id.product_details_transparent_view).getVisibility() != View.VISIBLE;
            }
        };
        AppHost.waitFor(lines + " cart lines", 20, shown);
        // Matching once, waiting 500 ms, then matching again catches a later reply that rebuilds
        // the list after the first match.
        settle(500);
        AppHost.waitFor(lines + " cart lines", 20, shown);
        return (RecyclerView) page.findViewById(R.id.layout_shopping_cart_items);
    }

    /** Runs the main looper for the given time, while replies come in. */
    static void settle(long millis) {
        // The deadline is fixed before waiting, so the condition stays false and the looper keeps
        // running until millis have passed.
        final long end = System.currentTimeMillis() + millis;
        AppHost.waitFor("time to pass", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Another shopper registers at the store, buys the quantity of the variant and pays by bank deposit. */
    static void buyElsewhere(String variantId, int quantity) throws Exception {
        // Goes straight to the store rather than through the app, so the app's own cart and login
        // stay untouched and only the store's stock changes.
        JSONObject session = call("POST", "customers", null, new JSONObject().put("first_name", "Other")
                .put("last_name", "Shopper").put("email", "other" + System.nanoTime() + "@store712.test")
                .put("password", "secret12"));
        // The token identifies this customer on the next two calls through the X-Customer-Token
        // header.
        String token = session.getString("token");
        // The new customer's only cart is the one the order takes.
        call("POST", "cart/lines", token, new JSONObject().put("variant_id", variantId).put("quantity", quantity));
        // Placing the order is what takes the quantity out of the store's stock, which stock()
        // then reports.
        call("POST", "orders", token, new JSONObject().put("payment_method", "bank")
                .put("name", "Other Shopper").put("mobile", "9800000001").put("address1", "1 Hill Road")
                .put("city", "Mumbai").put("state", "Maharashtra").put("country", "India").put("pincode", "400050"));
    }

    /** The stock the store has of a variant now. */
    static int stock(String productId, String variantId) throws Exception {
        // Variants are matched by comparing their string id; the first match returns its current
        // inventory.
        JSONObject product = call("GET", "products/" + productId, null, null).getJSONObject("product");
        for (int i = 0; i < product.getJSONArray("variants").length(); i++) {
            JSONObject variant = product.getJSONArray("variants").getJSONObject(i);
            if (variantId.equals(variant.getString("id"))) {
                return variant.getInt("inventory_quantity");
            }
        }
        throw new AssertionError("no variant " + variantId);
    }

    /** Changes shop settings at the store stand-in, as the store's admin would (e.g. guest_checkout). */
    static void shopSettings(JSONObject settings) throws Exception {
        // Settings persist in the store across tests, so a test that changes one has to set it
        // back, as the guest-checkout test does in finally.
        call("PUT", "shop", null, settings);
    }

    /**
     * Sends one request with an optional JSON body and customer token and returns the parsed
     * reply. Any status of 400 or above becomes an AssertionError carrying the server's text.
     */
    private static JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(STORE + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("X-Customer-Token", token);
        }
        if (body != null) {
            // HttpURLConnection only allows getOutputStream after setDoOutput(true).
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        int status = connection.getResponseCode();
        // For error statuses getInputStream throws, so the error body is read from getErrorStream
        // instead and used in the failure message.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the body in chunks of up to 4096 bytes until read returns -1 at end of stream.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8");
        if (status >= 400) {
            throw new AssertionError(method + " " + path + ": " + text);
        }
        // The reply must be a JSON object; any other body makes this constructor throw
        // JSONException.
        return new JSONObject(text);
    }
}
