/*
 * Dispatches each queued request by its what code and, for many codes, by the TAG string, compared
 * case-insensitively with string resources. It turns store JSON into Bundle replies through
 * Models. Per-request state lives in the instance: what, replyTo, the copied data, reply, tag,
 * followUps and the cached shop settings. The worker thread and the category and collection page
 * counters are static and shared by all instances. No exception leaves run(): a failure sets
 * status false with a message, and any follow-ups queued before the failure are still sent after
 * the main reply.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.normevo.store712.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.model.FormField;
import plobalapps.android.baselib.model.OrderDetail;
import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.model.WishlistItem;
import plobalapps.android.baselib.models.Category;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.FilterModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ProductModel;
import plobalapps.android.baselib.models.SortTypeModel;
import plobalapps.android.baselib.models.ValueItem;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.DataManager;

import ecommerce.plobalapps.shopify.common.StoreClient.StoreException;

/**
 * Serves every service request but init (1) and analytics (41). AppConfigManager builds one
 * instance per message; sendRequest copies the message and queues the instance on one worker
 * thread, so requests run in the order they came. The worker calls the store, updates the shared
 * DataManager stores, and replies to replyTo with the request's what, REQUEST_STATUS, the echoed
 * TAG/ID and the keys the screens read. Some requests send further replies afterwards (27 with
 * the price rows after a cart change, 33 with 34/product, 35 details after a coupon).
 */
public class RequestHandler implements Runnable {

    private static final String TAG_LOG = "ShopifyRequest";
    private static final String STATUS = "REQUEST_STATUS";
    /**
     * A single thread serves all instances, so requests run one at a time in submission order. The
     * static page counters are only touched from this thread.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * These count the pages already fetched. They are shared across instances so that 39 and 40
     * continue where the last request stopped, and request 4 resets both to 0.
     */
    private static int categoryPage;
    private static int collectionPage;

    private final Context context;
    private final Utility utility;
    private final StoreClient store;
    private final DataManager dataManager;
    /**
     * Holds extra replies queued during handle(). run() puts the main reply in front of them, and
     * all are sent in queue order.
     */
    private final ArrayList<Message> followUps = new ArrayList<Message>();

    private int what;
    private Messenger replyTo;
    private Bundle data;
    private Bundle reply;
    private String tag;
    /**
     * Loaded by shop() on first use and kept for the life of this instance.
     */
    private JSONObject shopSettings;

    public RequestHandler(Context context) {
        // The application context is kept so that a queued request holds no reference to the
        // caller's shorter-lived context.
        this.context = context.getApplicationContext();
        utility = Utility.getInstance(this.context);
        store = new StoreClient(utility);
        dataManager = DataManager.getInstance(this.context);
    }

    public boolean sendRequest(Message msg) {
        // what, replyTo and the data are copied before queuing, because the caller's Message can
        // be recycled once dispatch returns. The worker reads only these copies.
        what = msg.what;
        replyTo = msg.replyTo;
        data = new Bundle(msg.getData());
        // The method always returns true, even when the request later fails. A second call on the
        // same instance would overwrite these fields, so each message needs its own instance.
        WORKER.execute(this);
        return true;
    }

    @Override
    public void run() {
        // A missing or non-String TAG becomes "". Only a String TAG is echoed, and ID is echoed
        // the same way.
        tag = data.get("TAG") instanceof String ? (String) data.get("TAG") : "";
        reply = new Bundle();
        if (data.get("TAG") instanceof String) {
            reply.putString("TAG", tag);
        }
        if (data.get("ID") instanceof String) {
            reply.putString("ID", data.getString("ID"));
        }
        // Saving or checking an address from the edit screen is answered on 25.
        int replyWhat = what == 22 && (is(R.string.save) || is(R.string.validate)) ? 25 : what;
        // replyWhat is fixed before handle() runs, so a failed address save still answers on 25.
        try {
            handle();
            // A status the handler set itself, such as false for an exhausted page, is kept.
            // Otherwise reaching this line means success.
            if (!reply.containsKey(STATUS)) {
                reply.putBoolean(STATUS, true);
            }
        } catch (StoreException e) {
            // A store error's message goes to the user unchanged. Any other exception is logged
            // and replaced by a generic text.
            fail(e.getMessage());
        } catch (Exception e) {
            Log.e(TAG_LOG, "request " + what + " failed", e);
            fail("Something went wrong. Please try again.");
        }
        // The main reply goes first, so screens get the request's answer before extras such as the
        // 27 totals.
        followUps.add(0, message(replyWhat, reply));
        for (Message message : followUps) {
            send(message);
        }
    }

    private void handle() throws Exception {
        JSONObject json;
        switch (what) {
            case 2:
                dataManager.setOffers(banners("offers"));
                break;
            case 3:
                dataManager.setCollections(banners("collections"));
                break;
            case 19:
                // Unlike 3, which stores collections in DataManager, 19 returns them in the reply.
                reply.putSerializable(str(R.string.list), banners("collections"));
                break;
            case 4:
            case 39:
                categories(what == 4);
                break;
            case 40:
                collections();
                break;
            case 5:
                productPage();
                break;
            case 6:
                json = store.get("products/" + enc(((ProductModel) data.getSerializable(str(R.string.list))).getId()));
                // The product is fetched again by the id of the model passed under list, and
                // variants already in the shared cart are marked.
                reply.putSerializable(str(R.string.list), markInCart(Models.product(json.getJSONObject("product"))));
                break;
            case 7:
                String keywords = String.valueOf(data.getSerializable(str(R.string.keywords)));
                // The keywords are echoed back so the screen can match the results to its query.
                reply.putString(str(R.string.keywords), keywords);
                pageReply(store.get("products/search?q=" + enc(keywords) + "&" + pageQuery()));
                break;
            case 8:
                customer();
                break;
            case 9:
                cart();
                break;
            case 10:
                wishlist();
                break;
            case 11:
            case 38:
                // 11 reads the info section and 38 reads the more section.
                json = store.get("pages?section=" + (what == 11 ? "info" : "more"));
                JSONArray pages = new JSONArray();
                for (JSONObject page : Models.items(json, "pages")) {
                    // The handle field is removed from each page before the array is sent.
                    page.remove("handle");
                    pages.put(page);
                }
                // The page array replaces the echoed TAG as a JSON string.
                reply.putString("TAG", pages.toString());
                break;
            case 12:
                ArrayList<SortTypeModel> sorts = new ArrayList<SortTypeModel>();
                // The empty list is put into the reply before it is filled. Bundle keeps the same
                // object, so the sorts added below still reach the reply. If the fetch throws, an
                // empty list goes out with status false.
                reply.putSerializable(str(R.string.avail_soting_type_list), sorts);
                for (JSONObject sort : Models.items(store.get("sort-options"), "sort_options")) {
                    sorts.add(Models.sortOption(sort));
                }
                break;
            case 13:
                // As many products as the list has loaded, with its filters, so its paging goes on from there.
                Object shown = data.getSerializable(str(R.string.product_list));
                // A count of 0 (no list, or an empty one) omits limit. For example, 40 products
                // shown gives page=1&limit=40, so the refreshed list covers everything already
                // shown.
                int count = shown instanceof ArrayList ? ((ArrayList) shown).size() : 0;
                json = store.get("collections/" + enc(collectionId(data.getString("CATEGORY_ID")))
                        + "/products?page=1&sort=" + enc(data.getString("ID")) + (count > 0 ? "&limit=" + count : "") + filterQuery());
                reply.putSerializable(str(R.string.product_list), Models.products(json, "products"));
                break;
            case 14:
                saveCart(store.get("cart").getJSONObject("cart"));
                // 14 refreshes both the shared cart and the shared wishlist. Its reply carries
                // only the status.
                dataManager.setWishlist(Models.wishlist(store.get("wishlist")));
                break;
            case 15:
                json = store.get("account");
                // A response without available counts as available.
                reply.putBoolean(str(R.string.is_myaccount_avail), json.optBoolean("available", true));
                reply.putString("TAG", json.optString("url"));
                break;
            case 16:
                checkout();
                break;
            case 17:
                json = store.get("orders/last/tracking");
                // TAG is replaced by the boolean true, and the URL travels under get_url.
                reply.putBoolean("TAG", true);
                reply.putString(str(R.string.get_url), json.optString("url"));
                break;
            case 18:
                pageReply(store.get("products/home?" + pageQuery()));
                break;
            case 21:
                json = store.get("contact").getJSONObject("contact");
                for (String key : new String[]{"phone", "email", "whatsapp", "address", "hours"}) {
                    // Each key absent from the contact object is sent as an empty string.
                    reply.putString(key, Models.text(json, key));
                }
                break;
            case 22:
            case 25:
                addresses();
                break;
            case 23:
            case 24:
                logout();
                break;
            case 26:
                payment();
                break;
            case 27:
                orderDetails(store.get("cart/order-details"), reply);
                break;
            case 28:
                json = store.get("checkout/thank-you?url=" + enc(data.getString("ID")));
                // The message is URL-encoded before it goes into the config JSON. The other values
                // are stored as received.
                reply.putString(str(R.string.config), config(R.string.track_order_status, json.optBoolean("track_order_status"),
                        R.string.message, URLEncoder.encode(json.optString("message"), "UTF-8"),
                        R.string.title, json.optString("title")));
                // The order took the cart's lines.
                dataManager.setCartItems(new ArrayList<CartItem>());
                break;
            case 29:
                // shop() fetches the settings once, even though it is called twice here.
                reply.putString(str(R.string.config), config(R.string.product_list_title, shop().optBoolean("product_list_title"),
                        R.string.message, shop().optString("home_title")));
                break;
            case 30:
                json = store.get("cart").getJSONObject("cart");
                reply.putSerializable(str(R.string.list), saveCart(json));
                orderDetailsFollowUp(json);
                break;
            case 31:
                validate();
                break;
            case 32:
                // Sent even when the store is out of reach: the product screen binds on this reply.
                reply.putString(str(R.string.config), config(R.string.shipping_charge, true, R.string.is_more_section, true));
                // This uses the same key, so when shop() succeeds it overwrites the defaults
                // above. When shop() throws, the defaults stay in the reply, which is then sent
                // with status false.
                reply.putString(str(R.string.config), config(R.string.shipping_charge, shop().optBoolean("shipping_charge"),
                        R.string.is_more_section, shop().optBoolean("is_more_section")));
                break;
            case 33:
                // 33 answers only whether the current collection has any filters.
                reply.putBoolean(str(R.string.filter), filters().size() > 0);
                break;
            case 34:
                screenConfig();
                break;
            case 35:
                coupon();
                break;
            case 42:
                json = store.get("products/" + enc(((ProductModel) data.getSerializable("product")).getId()) + "/description");
                reply.putBoolean(str(R.string.is_desc_url), json.optBoolean("is_desc_url"));
                // is_desc_url chooses between the description's URL and its HTML body. A missing
                // flag means HTML.
                reply.putString(str(R.string.bundle_pdp_desc), json.optBoolean("is_desc_url")
                        ? json.optString("url") : json.optString("description_html"));
                break;
            case 43:
                // The FAQ screen's questions and answers.
                reply.putString("TAG", store.get("faq").getJSONArray("faqs").toString());
                break;
            default:
                // fail() throws nothing, so run() keeps this false status.
                fail("Unknown request " + what);
        }
    }

    // ------------------------------------------------------------------ catalogue

    private ArrayList<Banner> banners(String slot) throws StoreException {
        ArrayList<Banner> list = new ArrayList<Banner>();
        for (JSONObject banner : Models.items(store.get("banners?slot=" + slot), "banners")) {
            // The category string is the default type for any banner category without children.
            list.add(Models.banner(banner, str(R.string.category)));
        }
        return list;
    }

    /** 4 loads the first page of categories afresh; 39 appends the next one (false when none is left). */
    private void categories(boolean first) throws StoreException {
        // A first page resets both page counters and both end flags, so later 39 and 40 requests
        // start over.
        if (first) {
            categoryPage = 0;
            collectionPage = 0;
            dataManager.setCategoriesLoaded(false);
            dataManager.setCollectionsLoaded(false);
        } else if (dataManager.isCategoriesLoaded()) {
            reply.putBoolean(STATUS, false);
            reply.putInt("collection_size", 0);
            return;
        }
        JSONObject json = store.get("categories?page=" + (categoryPage + 1));
        // The counter moves only after the fetch returns, so a failed fetch retries the same page
        // next time.
        categoryPage++;
        ArrayList<JSONObject> page = Models.items(json, "categories");
        // Page 1 replaces the shared list. Later pages copy it and append, and the shared list
        // object is swapped rather than edited in place.
        ArrayList<Category> all = first ? new ArrayList<Category>() : new ArrayList<Category>(dataManager.getCategories());
        for (JSONObject category : page) {
            all.add(Models.category(category, str(R.string.category)));
        }
        dataManager.setCategories(all);
        dataManager.setPagingEnabled(true);
        // A missing end flag counts as false, so paging continues.
        dataManager.setCategoriesLoaded(json.optBoolean("end"));
        broadcast(str(R.string.category), page.size());
        // A first page succeeds even when empty. A later empty page reports false, which ends
        // paging on the screen.
        reply.putBoolean(STATUS, first || page.size() > 0);
        reply.putInt("collection_size", page.size());
    }

    /** 40: appends the next page of collections to the category list. */
    private void collections() throws StoreException {
        // collectionPage resets only with request 4, so after the last page this returns size 0
        // until a new 4.
        if (dataManager.isCollectionsLoaded()) {
            reply.putInt("collection_size", 0);
            return;
        }
        JSONObject json = store.get("collections?limit=50&page=" + (collectionPage + 1));
        collectionPage++;
        ArrayList<JSONObject> page = Models.items(json, "collections");
        // Collections are appended to the same shared list as the categories.
        ArrayList<Category> all = new ArrayList<Category>(dataManager.getCategories());
        int custom = 0;
        for (JSONObject collection : page) {
            all.add(Models.category(collection, str(R.string.category)));
            // Every collection whose type is not "custom" is counted as smart. For example, a page
            // of 50 with 12 custom sends two broadcasts, custom 12 and smart 38.
            if ("custom".equals(collection.optString("type"))) {
                custom++;
            }
        }
        dataManager.setCategories(all);
        dataManager.setCollectionsLoaded(json.optBoolean("end"));
        if (custom > 0) {
            broadcast(str(R.string.custom_collection), custom);
        }
        if (page.size() > custom) {
            broadcast(str(R.string.smart_collection), page.size() - custom);
        }
        reply.putInt("collection_size", page.size());
    }

    private void broadcast(String type, int size) {
        Intent intent = new Intent("category_broadcast");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("size", size);
        context.sendBroadcast(intent);
    }

    /** 5: a page of a collection or category, in the chosen order and with the chosen filters. */
    private void productPage() throws StoreException {
        StringBuilder path = new StringBuilder("collections/").append(enc(collectionId(data.getString("ID"))))
                .append("/products?").append(pageQuery());
        // ORDER wins over SORT_ORDER when both are set. With neither, no sort parameter is sent.
        if (!TextUtils.isEmpty(data.getString("ORDER"))) {
            path.append("&order=").append(enc(data.getString("ORDER")));
        } else if (!TextUtils.isEmpty(data.getString("SORT_ORDER"))) {
            path.append("&sort=").append(enc(data.getString("SORT_ORDER")));
        }
        path.append(filterQuery());
        pageReply(store.get(path.toString()));
    }

    /** "page=TAG+1", and after the last product shown when there is one. */
    private String pageQuery() {
        int last = 0;
        try {
            // TAG carries the last page loaded, which pageReply also puts under TAG. For example,
            // TAG "2" gives page=3, and an empty or non-numeric TAG gives page=1.
            last = Integer.parseInt(tag.trim());
        } catch (NumberFormatException e) {
            last = 0;
        }
        String query = "page=" + (last + 1);
        Object product = data.getSerializable(str(R.string.product_list));
        // The after parameter is added only when the caller passed a product with an id under
        // product_list.
        if (product instanceof ProductModel && !TextUtils.isEmpty(((ProductModel) product).getId())) {
            query += "&after=" + enc(((ProductModel) product).getId());
        }
        return query;
    }

    private void pageReply(JSONObject json) {
        reply.putSerializable(str(R.string.product_list), Models.products(json, "products"));
        // A missing products_end counts as true, so a reply without it stops paging.
        reply.putBoolean("products_end", json.optBoolean("products_end", true));
        // The page just served goes back under TAG, defaulting to 1, so the screen can send it
        // back for the next page.
        reply.putString("TAG", String.valueOf(json.optInt("page", 1)));
        reply.putBoolean(str(R.string.filter), json.optBoolean("filtered"));
        // A title is sent only when the store gives one, so the screen keeps its own title
        // otherwise.
        if (json.has("title")) {
            reply.putString(str(R.string.product_list_title), json.optString("title"));
        }
    }

    private String filterQuery() {
        StringBuilder query = new StringBuilder();
        Object filters = data.getSerializable(str(R.string.filter));
        if (filters instanceof ArrayList) {
            for (Object filter : (ArrayList) filters) {
                if (filter instanceof FilterModel && ((FilterModel) filter).getValues() != null) {
                    for (ValueItem value : ((FilterModel) filter).getValues()) {
                        if (value.isSelected()) {
                            // One filters parameter is added per selected value, encoded as
                            // name:value. For example, Size with M and L selected gives
                            // &filters=Size%3AM&filters=Size%3AL.
                            query.append("&filters=").append(enc(((FilterModel) filter).getName() + ":" + value.getName()));
                        }
                    }
                }
            }
        }
        return query.toString();
    }

    /** The category model's id, else the given id, else all products. */
    private String collectionId(String fallback) {
        Object category = data.getSerializable(str(R.string.categorymodel));
        if (category instanceof CategoryModel && !TextUtils.isEmpty(((CategoryModel) category).getId())) {
            return ((CategoryModel) category).getId();
        }
        // The strings "null" and "-1" count as no id, just like an empty string.
        if (!TextUtils.isEmpty(fallback) && !"null".equals(fallback) && !"-1".equals(fallback)) {
            return fallback;
        }
        return "all";
    }

    private ArrayList<FilterModel> filters() throws StoreException {
        String id = collectionId(data.getString("ID"));
        ArrayList<FilterModel> list = new ArrayList<FilterModel>();
        // When the id is "all", no collection parameter is sent, so the store lists filters
        // without one.
        JSONObject json = store.get("filters" + ("all".equals(id) ? "" : "?collection=" + enc(id)));
        for (JSONObject filter : Models.items(json, "filters")) {
            list.add(Models.filter(filter));
        }
        return list;
    }

    /** Marks the variants that are already in the cart. */
    private Product markInCart(Product product) {
        // The result depends on the cart stored by the last cart request. A variant with a null id
        // is never marked.
        for (Object line : dataManager.getCartItems()) {
            for (Variant variant : product.getVariants()) {
                if (variant.getId() != null && variant.getId().equals(((CartItem) line).getVariantId())) {
                    variant.setInCart(true);
                }
            }
        }
        return product;
    }

    // ------------------------------------------------------------------ screen settings

    private JSONObject shop() throws StoreException {
        if (shopSettings == null) {
            // A failed fetch leaves the field null, so the next call tries again.
            shopSettings = store.get("shop").optJSONObject("shop");
        }
        return shopSettings;
    }

    /** A config JSON string from pairs of string-resource key and value. */
    private String config(Object... pairs) throws JSONException {
        JSONObject json = new JSONObject();
        // Integer keys are resource ids and are turned into their strings. Other keys are used as
        // given, and a trailing odd element is dropped. For example, config("checkout_backpress",
        // true) gives {"checkout_backpress":true}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            json.put(pairs[i] instanceof Integer ? str((Integer) pairs[i]) : String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return json.toString();
    }

    /** 34: settings of the product list, search, cart and more screens. */
    private void screenConfig() throws Exception {
        if (is(R.string.product)) {
            // For the product list, the main reply carries the filters, and a 33 follow-up tells
            // the list whether to show its filter button.
            ArrayList<FilterModel> filters = filters();
            reply.putString("TAG", str(R.string.list));
            reply.putSerializable(str(R.string.list), filters);
            Bundle visibility = new Bundle();
            visibility.putBoolean(STATUS, true);
            visibility.putBoolean(str(R.string.filter), filters.size() > 0);
            followUp(33, visibility);
        } else if (is(R.string.search)) {
            reply.putBoolean(str(R.string.is_pagination), shop().optBoolean("pagination"));
        } else if (is(R.string.more_page)) {
            reply.putBoolean(str(R.string.is_contact_us), shop().optBoolean("is_contact_us"));
            reply.putBoolean(str(R.string.is_show_your_love), shop().optBoolean("is_show_your_love"));
            reply.putString(str(R.string.tag_more_title), shop().optString("more_title"));
            reply.putString(str(R.string.tag_info_title), shop().optString("info_title"));
            reply.putString(str(R.string.tag_show_love_title), shop().optString("show_love_title"));
            reply.putString(str(R.string.tag_showContactUs_title), shop().optString("contact_us_title"));
        } else {
            // The cart screen's branch also refreshes the shared cart from the store.
            JSONObject cart = store.get("cart").getJSONObject("cart");
            saveCart(cart);
            reply.putBoolean(str(R.string.coupon), shop().optBoolean("coupon_enabled"));
            // Order details are shown only when the cart has at least one line.
            reply.putBoolean(str(R.string.cart_order_details), Models.items(cart, "lines").size() > 0);
            if (cart.optJSONObject("coupon") != null) {
                // A coupon already on the cart is reported as if it had just been applied.
                followUp(35, couponDetails(cart.getJSONObject("coupon")));
            }
        }
    }

    // ------------------------------------------------------------------ customer

    /** 8: login state and More settings, the login, register and guest forms, and the profile. */
    private void customer() throws Exception {
        if (is(R.string.init)) {
            // An empty ID means the register form.
            String type = TextUtils.isEmpty(data.getString("ID")) ? "register" : data.getString("ID");
            // The profile: the register form's fields that the signed-in customer has, with their values.
            JSONObject me = str(R.string.tag_profile).equals(type) ? store.get("customers/me").getJSONObject("customer") : null;
            ArrayList<FormField> fields = new ArrayList<FormField>();
            // The profile always reads the register form. Fields missing from the customer record
            // are skipped, and the rest carry that record's values. For example, a form of name,
            // email and password with a record holding name and email shows only name and email.
            for (JSONObject f : Models.items(store.get("customers/form?type=" + enc(me != null ? "register" : type)), "fields")) {
                if (me != null && !me.has(Models.text(f, "name"))) {
                    continue;
                }
                FormField field = new FormField();
                field.setName(Models.text(f, "name"));
                field.setLabel(Models.text(f, "label"));
                field.setType(Models.text(f, "type"));
                field.setValue(me != null ? Models.text(me, Models.text(f, "name")) : "");
                fields.add(field);
            }
            reply.putSerializable(str(R.string.list), fields);
            // The init branch returns early, so its reply has no login state.
            return;
        }
        if (is(R.string.login) || is(R.string.register)) {
            // login posts to customers/login, register with ID "guest" posts to customers/guest,
            // and any other register posts to customers.
            String path = is(R.string.login) ? "customers/login" : "guest".equals(data.getString("ID")) ? "customers/guest" : "customers";
            JSONObject json = store.call("POST", path, formBody());
            reply.putString(str(R.string.message), json.optString("message"));
        } else if (is(R.string.config)) {
            reply.putString(str(R.string.config), config(R.string.share_app, shop().optString("share_app"),
                    R.string.is_login_btn_req, shop().optBoolean("is_login_btn_req")));
        }
        // Every branch but init ends here, including unmatched TAGs. When a token is kept, this
        // can cost one more store call.
        reply.putBoolean(str(R.string.is_user_loged_in), loggedIn());
    }

    /** The String values of the request, and the name/value of the FormFields under list. */
    private JSONObject formBody() throws JSONException {
        JSONObject body = new JSONObject();
        for (String key : data.keySet()) {
            // TAG and ID carry routing, not form data, so they are left out.
            if (data.get(key) instanceof String && !"TAG".equals(key) && !"ID".equals(key)) {
                body.put(key, data.get(key));
            }
        }
        Object fields = data.getSerializable(str(R.string.list));
        if (fields instanceof ArrayList) {
            for (Object field : (ArrayList) fields) {
                if (field instanceof FormField) {
                    // Form fields are written after the plain strings, so a FormField replaces a
                    // same-named string value.
                    body.put(((FormField) field).getName(), ((FormField) field).getValue());
                }
            }
        }
        return body;
    }

    /** Logged in when a token is kept and the store still knows it. */
    private boolean loggedIn() {
        if (!utility.isLoggedIn()) {
            return false;
        }
        try {
            store.get("customers/me");
        } catch (StoreException e) {
            // Only a 401 clears the token. Other failures, such as an unreachable store, keep the
            // user logged in.
            if (e.status == 401) {
                utility.setToken("");
                return false;
            }
        }
        return true;
    }

    /** 23 logs out; 24 also wipes the module's session. Both empty the cart and wishlist stores. */
    private void logout() {
        if (utility.isLoggedIn()) {
            try {
                // A failed store logout is only logged, so the local session and stores are
                // cleared regardless.
                store.call("POST", "customers/logout", new JSONObject());
            } catch (StoreException e) {
                Log.w(TAG_LOG, "logout: " + e.getMessage());
            }
        }
        utility.clearSession();
        dataManager.setCartItems(new ArrayList<CartItem>());
        dataManager.setWishlist(new ArrayList<WishlistItem>());
        reply.putBoolean(str(R.string.is_user_loged_in), false);
    }

    /** 22 and 25: addresses, delivery check, places. */
    private void addresses() throws Exception {
        JSONObject json;
        if (is(R.string.config)) {
            reply.putString(str(R.string.config), config(R.string.my_address_edit_avail, shop().optBoolean("my_address_edit_avail"),
                    R.string.my_address_remove_avail, shop().optBoolean("my_address_remove_avail")));
        } else if (is(R.string.list)) {
            ArrayList<Address> list = new ArrayList<Address>();
            for (JSONObject address : Models.items(store.get("customers/me/addresses"), "addresses")) {
                list.add(Models.address(address));
            }
            reply.putSerializable(str(R.string.list), list);
        } else if (is(R.string.add) && what == 22) {
            // byId is true, so a saved address is sent by its id alone.
            json = store.call("POST", "cart/shipping-address",
                    Models.addressBody((Address) data.getSerializable(str(R.string.add)), true));
            reply.putString(str(R.string.add), json.optString("message"));
        } else if (is(R.string.validate)) {
            json = store.call("POST", "cart/shipping-address",
                    Models.addressBody((Address) data.getSerializable(tag), false));
            reply.putString(str(R.string.message), json.optString("message"));
        } else if (is(R.string.countries) || is(R.string.states) || is(R.string.cities)) {
            // The parent id travels under message. countries ignores it.
            String id = String.valueOf(data.getSerializable(str(R.string.message)));
            String path = is(R.string.countries) ? "countries" : is(R.string.states) ? "countries/" + enc(id) + "/states"
                    : "states/" + enc(id) + "/cities";
            // The edit screen reads the names under list and their ids under ID.
            ArrayList<String> places = new ArrayList<String>();
            ArrayList<String> ids = new ArrayList<String>();
            for (JSONObject place : Models.items(store.get(path), is(R.string.countries) ? "countries"
                    : is(R.string.states) ? "states" : "cities")) {
                ids.add(Models.text(place, "id"));
                places.add(Models.text(place, "name"));
            }
            reply.putSerializable(str(R.string.list), places);
            reply.putSerializable("ID", ids);
        } else {
            // Save (22 with TAG save, or 25 with TAG add or update): a new address, or changes to a saved one.
            Address address = (Address) data.getSerializable(tag);
            // An empty id creates the address with POST, and any other id updates that address
            // with PUT.
            json = TextUtils.isEmpty(address.getId())
                    ? store.call("POST", "customers/me/addresses", Models.addressBody(address, false))
                    : store.call("PUT", "customers/me/addresses/" + enc(address.getId()), Models.addressBody(address, false));
            reply.putString(str(R.string.message), json.optString("message"));
            // The saved address goes back under add, so the screen gets the store's copy, id
            // included.
            reply.putSerializable(str(R.string.add), Models.address(json.getJSONObject("address")));
        }
    }

    // ------------------------------------------------------------------ cart, wishlist, checkout

    /** Puts the store's cart lines in the shared cart; returns them. */
    private ArrayList<CartItem> saveCart(JSONObject cart) {
        // The store's lines replace the shared cart entirely. A cart without lines empties it.
        ArrayList<CartItem> items = new ArrayList<CartItem>();
        for (JSONObject line : Models.items(cart, "lines")) {
            items.add(Models.cartLine(line));
        }
        dataManager.setCartItems(items);
        return items;
    }

    /** 9: add, list, update, delete, clear_list. */
    private void cart() throws Exception {
        JSONObject json;
        if (is(R.string.add)) {
            CartItem item = (CartItem) data.getSerializable(str(R.string.cart_item));
            Product product = item.getProduct();
            String variantId = item.getVariantId();
            // Without a variant id, the item's variantIndex picks one from the product. An index
            // past the end leaves the id unset.
            if (TextUtils.isEmpty(variantId) && product != null && item.getVariantIndex() < product.getVariants().size()) {
                variantId = product.getVariants().get(item.getVariantIndex()).getId();
            }
            json = store.call("POST", "cart/lines", new JSONObject()
                    .put("product_id", product != null ? product.getId() : item.getProductId())
                    .put("variant_id", variantId).put("quantity", Math.max(1, item.getQuantity())));
            reply.putString(str(R.string.add), json.optString("message"));
            reply.putSerializable(str(R.string.cart_item), Models.cartLine(json.getJSONObject("line")));
        } else if (is(R.string.update)) {
            CartItem item = (CartItem) data.getSerializable(str(R.string.cart_item));
            json = store.call("PUT", "cart/lines/" + enc(item.getId()),
                    new JSONObject().put("quantity", Integer.parseInt(String.valueOf(data.get("ID")))));
            reply.putString(str(R.string.update), json.optString("message"));
        } else if (is(R.string.delete)) {
            CartItem item = (CartItem) data.getSerializable(str(R.string.cart_item));
            json = store.call("DELETE", "cart/lines/" + enc(item.getId()), null);
            reply.putString(str(R.string.delete), json.optString("message"));
        } else if (is(R.string.clear_list)) {
            // Clearing still reads the cart from the response, as every branch does below.
            json = store.call("DELETE", "cart", null);
        } else {
            // The list reply is the stock per line: quantity = the most that can be had.
            json = store.get("cart");
            ArrayList<CartItem> stock = new ArrayList<CartItem>();
            for (JSONObject line : Models.items(json.getJSONObject("cart"), "lines")) {
                // A sold-out line is left out, so the cart marks it out of stock.
                if (line.optInt("available_quantity") > 0) {
                    CartItem item = Models.cartLine(line);
                    item.setQuantity(line.optInt("available_quantity"));
                    stock.add(item);
                }
            }
            reply.putSerializable(str(R.string.list), stock);
        }
        // Every branch expects the response to carry the cart. It replaces the shared cart before
        // any 27 follow-up reads it.
        saveCart(json.getJSONObject("cart"));
        orderDetailsFollowUp(json.getJSONObject("cart"));
    }

    /** 31: caps the lines at the stock left and lists what changed. */
    private void validate() throws Exception {
        // TAG is set to validate so the screen can tell this reply apart.
        reply.putString("TAG", str(R.string.validate));
        JSONObject json = store.call("POST", "cart/validate", new JSONObject());
        saveCart(json.getJSONObject("cart"));
        ArrayList<CartItem> changed = new ArrayList<CartItem>();
        // The changed lines come from the top-level lines array, not from the cart. cartLine
        // always supplies a product, so getProduct() here is never null.
        for (JSONObject line : Models.items(json, "lines")) {
            CartItem item = Models.cartLine(line);
            item.getProduct().setUpdateMessages(Models.strings(line, "messages"));
            changed.add(item);
        }
        // The result is sent as the text "true" or "false".
        reply.putString(str(R.string.cartValid), String.valueOf(json.optBoolean("valid")));
        reply.putSerializable(str(R.string.list), changed);
        orderDetailsFollowUp(json.getJSONObject("cart"));
    }

    /** The price rows of a cart or order-details reply. */
    private void orderDetails(JSONObject json, Bundle bundle) {
        ArrayList<OrderDetail> rows = Models.orderDetails(json, str(R.string.shipping_charges));
        // Each price-row bundle is complete on its own, with status true and TAG list, so it can
        // go out as a separate 27 reply.
        bundle.putBoolean(STATUS, true);
        bundle.putString("TAG", str(R.string.list));
        bundle.putSerializable(str(R.string.list), rows);
    }

    /** After a cart change asked with send_order_details, a 27 reply with the new totals. */
    private void orderDetailsFollowUp(JSONObject cart) {
        // A missing send_order_details flag reads as false, so no follow-up is sent.
        if (data.getBoolean("send_order_details")) {
            Bundle rows = new Bundle();
            orderDetails(cart, rows);
            followUp(27, rows);
        }
    }

    /** 35: applies a coupon; then its details (35, tag_details) and the new totals (27). */
    private void coupon() throws Exception {
        String code = String.valueOf(data.get(str(R.string.coupon))).trim();
        reply.putString("TAG", str(R.string.coupon));
        try {
            JSONObject json = store.call("POST", "cart/coupon", new JSONObject().put("code", code));
            // The cart is saved before the replies are built, so the 27 rows and the shared cart
            // agree.
            saveCart(json.getJSONObject("cart"));
            reply.putString(str(R.string.message), json.optString("message"));
            followUp(35, couponDetails(json.getJSONObject("coupon")));
            Bundle rows = new Bundle();
            orderDetails(json.getJSONObject("cart"), rows);
            followUp(27, rows);
        } catch (StoreException e) {
            // On failure, a 35 details reply with the fail status is queued and the exception is
            // rethrown. run() then sets the main reply to false and sends both.
            JSONObject failed = new JSONObject().put("code", code).put("status", "status_coupon_fail")
                    .put("message", e.getMessage());
            followUp(35, couponDetails(failed));
            throw e;
        }
    }

    private Bundle couponDetails(JSONObject coupon) {
        Bundle details = new Bundle();
        String status = Models.text(coupon, "status");
        details.putString("TAG", str(R.string.tag_details));
        // Only the exact status "status_coupon_fail" gives false. A missing status counts as
        // success.
        details.putBoolean(STATUS, !"status_coupon_fail".equals(status));
        details.putString(str(R.string.status), status);
        details.putString("couponCode", Models.text(coupon, "code"));
        details.putString("success_status", Models.text(coupon, "success_status"));
        details.putString("failure_status", Models.text(coupon, "failure_status"));
        details.putString(str(R.string.message), Models.text(coupon, "message"));
        details.putBoolean("remove_coupon_code", false);
        return details;
    }

    /** 10: add toggles one product; list merges the local wishlist into the store's. */
    private void wishlist() throws Exception {
        JSONObject json;
        if (is(R.string.add)) {
            ProductModel product = (ProductModel) data.getSerializable(str(R.string.wish_list));
            // The store toggles the product, and the wishlist it returns replaces the shared one
            // below.
            json = store.call("POST", "wishlist/toggle", new JSONObject().put("product_id", product.getId()));
            reply.putString(str(R.string.message), json.optString("message"));
        } else {
            reply.putBoolean("wishlistUpdated", true);
            // Every local product id is sent with PUT, and the merged list the store returns
            // becomes the shared wishlist.
            JSONArray ids = new JSONArray();
            Object list = data.getSerializable(str(R.string.wish_list));
            if (list instanceof ArrayList) {
                for (Object item : (ArrayList) list) {
                    if (item instanceof WishlistItem && ((WishlistItem) item).getProduct() != null) {
                        ids.put(((WishlistItem) item).getProduct().getId());
                    }
                }
            }
            json = store.call("PUT", "wishlist", new JSONObject().put("product_ids", ids));
        }
        dataManager.setWishlist(Models.wishlist(json));
    }

    /** 16, by ID: checkout page URL, success URL parts, view type, checkout config. */
    private void checkout() throws Exception {
        String id = data.getString("ID");
        // ID is compared case-insensitively. An ID matching none of the three branches gets the
        // checkout config.
        if (str(R.string.get_url).equalsIgnoreCase(id)) {
            reply.putString("TAG", store.call("POST", "checkouts", new JSONObject()).getJSONObject("checkout").optString("url"));
        } else if (str(R.string.call_back).equalsIgnoreCase(id)) {
            reply.putSerializable(str(R.string.call_back), Models.strings(shop(), "checkout_success_paths"));
        } else if (str(R.string.get_view_type).equalsIgnoreCase(id)) {
            reply.putBoolean("TAG", shop().optBoolean("guest_checkout"));
            reply.putBoolean(str(R.string.is_user_loged_in), loggedIn());
        } else {
            reply.putString(str(R.string.config), config("checkout_backpress", shop().optBoolean("checkout_backpress")));
        }
    }

    /**
     * 26, by TAG: list = the payment methods; get_view_type = how the chosen one is paid ("web"
     * also gives the checkout page URL under get_url); register = place the order with the chosen
     * native method.
     */
    private void payment() throws Exception {
        if (is(R.string.get_view_type)) {
            PaymentOption option = (PaymentOption) data.getSerializable(str(R.string.get_view_type));
            // Here the view type is read at the top level of the method's response.
            String viewType = store.get("payment-methods/" + enc(option.getId())).optString("view_type");
            reply.putString(str(R.string.get_view_type), viewType);
            if ("web".equals(viewType)) {
                reply.putString(str(R.string.get_url),
                        store.call("POST", "checkouts", new JSONObject()).getJSONObject("checkout").optString("url"));
            }
        } else if (is(R.string.register)) {
            PaymentOption option = (PaymentOption) data.getSerializable(str(R.string.register));
            JSONObject json = store.call("POST", "orders", new JSONObject().put("payment_method", option.getId()));
            JSONObject order = json.getJSONObject("order");
            // The shared cart is emptied as soon as the store returns the order.
            dataManager.setCartItems(new ArrayList<CartItem>());
            reply.putString(str(R.string.message), json.optString("message"));
            reply.putString("orderId", order.optString("id"));
            reply.putFloat("payment_amount", (float) order.optDouble("total"));
            // The bank-deposit page shows where to pay.
            JSONObject bank = order.optJSONObject("bank_details");
            if (bank != null) {
                // The bank details are joined into one multi-line string, in the order bank,
                // account name, account number with IFSC, and instructions.
                reply.putString("bank_details", bank.optString("bank") + "\n" + bank.optString("account_name") + "\n"
                        + bank.optString("account_number") + " (IFSC " + bank.optString("ifsc") + ")\n" + bank.optString("instructions"));
            }
            // The payment screen opens the bank-deposit page or the thank-you page by this type.
            reply.putString(str(R.string.get_view_type),
                    store.get("payment-methods/" + enc(option.getId())).getJSONObject("payment_method").optString("type"));
        } else {
            ArrayList<PaymentOption> methods = new ArrayList<PaymentOption>();
            // Nested methods are converted too, through Models.paymentMethod.
            for (JSONObject method : Models.items(store.get("payment-methods"), "payment_methods")) {
                methods.add(Models.paymentMethod(method));
            }
            reply.putSerializable(str(R.string.list), methods);
        }
    }

    // ------------------------------------------------------------------ replies

    private void fail(String message) {
        // This overwrites any status the handler had already set.
        reply.putBoolean(STATUS, false);
        reply.putString(str(R.string.message), message);
        // The cart and address screens read the message under the action's own key.
        if (is(R.string.add) || is(R.string.update) || is(R.string.delete)) {
            // The key is the TAG exactly as sent, not the resource string, so the screen finds the
            // message under its own spelling.
            reply.putString(tag, message);
        }
    }

    private void followUp(int replyWhat, Bundle bundle) {
        followUps.add(message(replyWhat, bundle));
    }

    private static Message message(int replyWhat, Bundle bundle) {
        // Built with no target handler, because it is delivered through replyTo rather than a
        // local Handler.
        Message message = Message.obtain(null, replyWhat);
        message.setData(bundle);
        return message;
    }

    private void send(Message message) {
        // Without replyTo, replies are silently dropped. A delivery error, such as a receiver that
        // is gone, is only logged.
        if (replyTo == null) {
            return;
        }
        try {
            replyTo.send(message);
        } catch (Exception e) {
            Log.w(TAG_LOG, "reply " + message.what + " not delivered", e);
        }
    }

    private boolean is(int resId) {
        // TAG matching ignores case, so "Add" and "add" select the same branch.
        return tag.equalsIgnoreCase(str(resId));
    }

    private String str(int resId) {
        return context.getString(resId);
    }

    private static String enc(String value) {
        try {
            // Null is encoded as an empty string. Every Java platform must support UTF-8, so the
            // catch below is never reached.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
