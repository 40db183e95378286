/*
 * Keeps one shared instance tied to the application context, backed by a private SharedPreferences
 * file. StoreClient reads the base URL, token and cart id from it before each request and writes
 * the token and cart id back afterwards. Every write uses commit, so it finishes synchronously
 * before the method returns.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The shopify module's stored state: the ecomm config that init delivers, and the store session
 * (customer token and cart id) that RequestHandler keeps between requests. Everything lives in
 * one SharedPreferences file of its own, so clearing the app's package preferences leaves it.
 */
public class Utility {

    private static final String PREFS = "ecommerce_shopify";
    private static final String KEY_ECOMM = "ecomm";
    private static final String KEY_TOKEN = "customer_token";
    private static final String KEY_CART = "cart_id";

    private static Utility instance;

    private final Context context;
    private final SharedPreferences prefs;

    private Utility(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances. Storing the
     * application context rather than the caller's context keeps an Activity from being held by
     * the singleton.
     */
    public static synchronized Utility getInstance(Context context) {
        // A new application context (a new app process, or a new test) gets a fresh instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Utility(context.getApplicationContext());
        }
        return instance;
    }

    /** True once an ecomm config has been stored. */
    public boolean isEcomDataAvial() {
        return !TextUtils.isEmpty(prefs.getString(KEY_ECOMM, ""));
    }

    /** Keeps app.dependency_json.ecomm from the init reply. */
    public void storeEcomm(JSONObject ecomm) {
        if (ecomm != null) {
            // A null config is ignored, so any config stored earlier stays in place.
            prefs.edit().putString(KEY_ECOMM, ecomm.toString()).commit();
        }
    }

    /**
     * The store API base URL, ending in "/": the app's base URL setting, else the ecomm config's
     * api_url; "" when neither is known.
     */
    String getBaseUrl() {
        // The app-wide base URL setting takes precedence over the ecomm config's api_url.
        String url = context.getSharedPreferences("BaseUrlPreference", 0).getString("base_url", "");
        if (TextUtils.isEmpty(url)) {
            try {
                // With no stored config, "{}" parses to an empty object, and optString gives "".
                url = new JSONObject(prefs.getString(KEY_ECOMM, "{}")).optString("api_url", "");
            } catch (Exception e) {
                // A stored config that is not valid JSON also gives "", which StoreClient reports
                // as an unknown store address.
                url = "";
            }
        }
        if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
            // Example: an api_url ending in "v1" becomes one ending in "v1/", so the paths passed
            // to StoreClient must not start with "/".
            url = url + "/";
        }
        return url;
    }

    String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    void setToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).commit();
    }

    boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    String getCartId() {
        return prefs.getString(KEY_CART, "");
    }

    void setCartId(String cartId) {
        // An empty id never overwrites a stored one, and an unchanged id skips a disk write on
        // every reply.
        if (!TextUtils.isEmpty(cartId) && !cartId.equals(getCartId())) {
            prefs.edit().putString(KEY_CART, cartId).commit();
        }
    }

    /** Forgets the customer and the cart; the ecomm config stays. */
    void clearSession() {
        // Both keys are removed in one commit, so the token and the cart id are cleared together.
        prefs.edit().remove(KEY_TOKEN).remove(KEY_CART).commit();
    }
}
