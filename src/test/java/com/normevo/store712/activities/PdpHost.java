/*
 * Builds the shared starting state for the product page tests and drives the page the way the app
 * would. start must run first in each test: it boots the app and waits for the config task. It
 * then writes the option-filter flag into the stored config, sets the platform and clears the cart
 * through request. request is the single path into the app's bridge and is reused by start and
 * listed. open launches the activity and blocks until the product is loaded and bound, after which
 * text and chip read the rendered views.
 */
package com.normevo.store712.activities;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.store712.AppHost;
import com.normevo.store712.R;
import com.normevo.store712.bridge.AppConfigManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import plobalapps.android.baselib.helpers.AppConfigTask;
import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.utils.AppConfig;

/**
 * Product details tests' host: the store stand-in and the app's config as the launch leaves them
 * (base URL, platform; option filtering as asked), an empty cart, and the page opened the way the
 * product taps open it.
 */
final class PdpHost {
    /**
     * Static helpers only; never instantiated.
     */
    private PdpHost() {
    }

    static Application start(boolean optionFilter) throws Exception {
        final Application app = AppHost.start();
        // get with a timeout blocks until the config task finishes, or throws TimeoutException
        // after ten seconds and fails start, so the steps below run after it.
        new AppConfigTask(app, app.getString(R.string.app_id), "1", null).execute().get(10, TimeUnit.SECONDS);
        // Writes the requested flag into the stored config and reloads AppConfig from it.
        optionFilter(app, optionFilter);
        // variantRules switches away from this platform value and back again when it checks the
        // stock rule.
        AppGlobals.INSTANCE.setPlatform("shopify");
        Bundle clear = new Bundle();
        clear.putString("TAG", app.getString(R.string.clear_list));
        // Sends request 9 with the clear-list tag. start returns only after the reply arrives, so
        // the cart is already empty before any page opens.
        request(app, 9, clear);
        return app;
    }

    /** Turns option filtering on or off in the stored app config and reloads the config. */
    static void optionFilter(Application app, boolean on) throws Exception {
        // Mode 0 is private to the app; a missing app_config entry is read as an empty object, so
        // put below always has a JSON object to add to.
        SharedPreferences preferences = app.getSharedPreferences("BaseUrlPreference", 0);
        JSONObject config = new JSONObject(preferences.getString("app_config", "{}")).put("option_filter_enabled", on);
        // commit writes before returning, so the value is stored before the reload on the next
        // line.
        preferences.edit().putString("app_config", config.toString()).commit();
        // Reloads the shared AppConfig from the preferences just written; variantRules also calls
        // this mid-test to turn filtering off on a page that is already open.
        AppConfig.instance.load(app);
    }

    /** Sends a request through the app's service bridge and waits for its reply. */
    static Bundle request(Application app, int what, Bundle data) {
        // A one-element array lets the anonymous handler write the reply while the local variable
        // stays effectively final.
        final Bundle[] reply = new Bundle[1];
        Message message = Message.obtain(null, what);
        message.setData(data);
        // Replies are handled on the main looper. Only the first message is kept, so the bundle
        // cannot change after the wait below has seen it.
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (reply[0] == null) {
                    reply[0] = msg.getData();
                }
            }
        });
        // handleRequest is called directly, with no service binding; any reply comes back through
        // replyTo on the main looper.
        AppConfigManager.getInstance(app).handleRequest(message);
        // Waits up to ten seconds for the handler to fill the array; the description names the
        // request code so a timeout shows which request had no reply.
        AppHost.waitFor("the reply to " + what, 10, new AppHost.Condition() {
            public boolean holds() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

    /** A product as the search list hands it over (not yet loaded). */
    static Product listed(Application app, String title) {
        Bundle search = new Bundle();
        // The title is sent as the search keyword, and the reply to request 7 carries the results
        // under the product_list key.
        search.putSerializable(app.getString(R.string.keywords), title);
        // Titles must match exactly, and the first equal title wins, so a search that also returns
        // similar titles still yields the intended product.
        for (Object product : (ArrayList) request(app, 7, search).getSerializable(app.getString(R.string.product_list))) {
            if (title.equals(((Product) product).getTitle())) {
                return (Product) product;
            }
        }
        // Fails the calling test with the missing title in the message.
        throw new AssertionError(title + " not found");
    }

    /** A product as a deep link or a list hands it over: its id, not yet loaded. */
    static Product product(String id) {
        // Only the id is set, so the page has to fetch everything else; the isLoaded check in
        // open's wait covers that fetch.
        Product product = new Product();
        product.setId(id);
        return product;
    }

    /** Opens the page with the product and the variant index, and waits until it is bound. */
    static ProductDetailsActivity open(Application app, Product product, int variantIndex) {
        // setup drives the activity through create, start and resume before the wait below begins.
        Intent intent = new Intent(app, ProductDetailsActivity.class).putExtra("TAG", product).putExtra("ID", variantIndex);
        final ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // The page counts as ready only when all three hold: the product is loaded, option groups
        // are built and the description block is visible. Checking isLoaded alone could return
        // before the views are bound.
        AppHost.waitFor("the product page", 10, new AppHost.Condition() {
            public boolean holds() {
                return activity.productData.isLoaded() && activity.optionGroups != null
                        && activity.findViewById(R.id.layout_description).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    /**
     * Returns null instead of the text when the view or any ancestor is hidden, so tests can
     * assert absence with assertNull; the id must name a TextView.
     */
    static String text(ProductDetailsActivity activity, int id) {
        View view = activity.findViewById(id);
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    /** The value chip of an option group on the page (null when the group does not offer it). */
    static View chip(ProductDetailsActivity activity, String group, String value) {
        // Each group row reuses the same child ids, so rows are told apart by their label, "Select
        // " followed by the group name.
        ViewGroup options = (ViewGroup) activity.findViewById(R.id.activity_product_options_LinearLayout);
        for (int i = 0; i < options.getChildCount(); i++) {
            View groupView = options.getChildAt(i);
            TextView name = (TextView) groupView.findViewById(R.id.action_product_details_option_1_TextView);
            ViewGroup values = (ViewGroup) groupView.findViewById(R.id.action_product_details_option_1_FlowLayout);
            // Because the label test sits in the loop condition, rows for other groups skip their
            // chips entirely; chips are matched by their tag, not by their visible text.
            for (int j = 0; name.getText().toString().equals("Select " + group) && j < values.getChildCount(); j++) {
                if (value.equals(values.getChildAt(j).getTag())) {
                    return values.getChildAt(j);
                }
            }
        }
        return null;
    }
}
