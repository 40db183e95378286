/*
 * Drives the e-commerce service the way the app's screens do. Each test builds request Bundles
 * keyed by the app's own resource strings, posts them as Messages with an integer what code to the
 * service's Messenger, and reads the Bundles of the replies collected on the main looper. Setup
 * launches the app host, checks the platform and binds the service. It also keeps the DataManager
 * singleton so tests can check the cache the service writes. send clears the reply list and waits
 * for the first reply, while next waits for later replies to the same request. Cart tests clear
 * the cart first and account tests log in first, because cart and session persist between
 * requests.
 */
package ecommerce.plobalapps.shopify.common;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.normevo.store712.AppHost;
import com.normevo.store712.R;
import com.normevo.store712.services.ShopifyService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.model.FormField;
import plobalapps.android.baselib.model.OrderDetail;
import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The e-commerce module through ShopifyService, as the screens reach it: after the launch has
 * set the platform from the init reply, Messages with the screens' bundles go to the service's
 * Messenger and the replies come back to a Messenger on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopifyServiceTest {

    /**
     * The application from AppHost.start; s() resolves every request and reply key through it, so
     * test and service use the same key strings.
     */
    private Application app;
    /**
     * Client side of the service's binder; every request goes through its send.
     */
    private Messenger service;
    /**
     * The shared DataManager cache, read directly to check what a request stored, such as cart
     * lines, categories or wishlist.
     */
    private DataManager store;
    /**
     * Replies in arrival order for the current request only; send empties it before posting, so
     * index 0 is always that request's first reply.
     */
    private final List<Message> replies = new ArrayList<Message>();
    /**
     * Passed as replyTo on every request, so the service answers to this handler on the main
     * looper.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a Message once handleMessage returns, so a copy is kept instead
            // of the original.
            replies.add(Message.obtain(msg));
        }
    });

    /**
     * Runs before each test. The platform must already read shopify from the launch before the
     * service is created, or the tests would run against a different setup.
     */
    @Before
    public void launch() throws Exception {
        app = AppHost.start();
        AppHost.launch(app);
        assertEquals("shopify", AppSettings.instance.getPlatform());
        // setupService takes the service through its creation, and the IBinder from onBind is
        // wrapped in a Messenger so requests can be posted as Messages.
        service = new Messenger(Robolectric.setupService(ShopifyService.class).onBind(null));
        store = DataManager.getInstance(app);
    }

    @Test
    public void catalogue() throws Exception {
        // Request 2 succeeds, and the assertions that follow read the offers straight from the
        // cache.
        assertTrue(send(2, null).getBoolean("REQUEST_STATUS"));
        assertTrue(store.getOffers().size() > 0 && store.getOffers().get(0).getImage().getUrl().endsWith("h=400"));
        assertTrue(send(3, null).getBoolean("REQUEST_STATUS"));
        assertTrue(store.getCollections().size() > 0);
        // Category pages arrive in steps: 3 from request 4, 3 from 39 and 4 from 40, so the cache
        // ends with 3 + 3 + 4 = 10 categories, with "Men" first.
        assertEquals(3, send(4, null).getInt("collection_size"));
        assertEquals("Men", ((CategoryModel) store.getCategories().get(0)).getTitle());
        assertEquals(3, send(39, null).getInt("collection_size"));
        assertEquals(4, send(40, null).getInt("collection_size"));
        assertEquals(10, store.getCategories().size());
        // An empty Bundle is still sent here; the reply carries the 7 sort types under a
        // resource-string key.
        ArrayList sorts = (ArrayList) send(12, new Bundle()).getSerializable(s(R.string.avail_soting_type_list));
        assertEquals(7, sorts.size());
        CategoryModel men = (CategoryModel) store.getCategories().get(0);
        // The first page is asked with TAG empty; the reply's TAG is the page to ask next, so
        // empty gives "1".
        Bundle page = send(5, bundle("ID", men.getId(), "TAG", "", "ORDER", "price+asc", "SORT_ORDER", "",
                s(R.string.categorymodel), men));
        ArrayList<Product> products = products(page);
        assertEquals("1", page.getString("TAG"));
        assertTrue(products.size() > 1);
        // With the ascending price order, the first variant of the first product costs no more
        // than that of the last product.
        assertTrue(products.get(0).getVariants().get(0).getPrice() <= products.get(products.size() - 1).getVariants().get(0).getPrice());
        ArrayList<Product> resorted = products(send(13, bundle("ID", "price-desc", "CATEGORY_ID", men.getId(),
                s(R.string.product_list), products, "SORT_ORDER", "price-desc", s(R.string.categorymodel), men)));
        // The product list and category go back with SORT_ORDER price-desc; the new first item
        // must cost at least as much as the highest price of the ascending page.
        assertTrue(resorted.get(0).getVariants().get(0).getPrice() >= products.get(products.size() - 1).getVariants().get(0).getPrice());
        // A search reply echoes the keywords and, for "dress" on page "0", carries 5 products.
        Bundle found = send(7, bundle(s(R.string.keywords), "dress", "TAG", "0"));
        assertEquals("dress", found.getString(s(R.string.keywords)));
        assertEquals(5, products(found).size());
        assertEquals(10, products(send(18, bundle("TAG", ""))).size());
        // Request 34 with the product tag answers twice: first the filter list under TAG list,
        // then a second message with what 33 whose data sets the filter flag.
        Bundle filters = send(34, bundle("TAG", s(R.string.product)));
        assertEquals(s(R.string.list), filters.getString("TAG"));
        assertTrue(((ArrayList) filters.getSerializable(s(R.string.list))).size() > 0);
        assertEquals(33, next(1).what);
        assertTrue(replies.get(1).getData().getBoolean(s(R.string.filter)));
    }

    @Test
    public void product() throws Exception {
        // loadProduct sends only the id; the reply's Product comes back filled, so it is loaded
        // with 8 variants over 2 options.
        Product product = loadProduct("1001");
        assertTrue(product.isLoaded());
        assertEquals(8, product.getVariants().size());
        assertEquals(2, product.getOptions().size());
        assertEquals("S", product.getVariants().get(0).getOptions().get(0).getName());
        // The config request sends the config key as its own value and reads back a JSON string,
        // which is parsed here.
        JSONObject config = new JSONObject(send(32, bundle(s(R.string.config), s(R.string.config))).getString(s(R.string.config)));
        assertTrue(config.has(s(R.string.shipping_charge)) && config.has(s(R.string.is_more_section)));
        // This request takes the product under the plain key "product". The description comes back
        // inline rather than as a URL, and holds markup.
        Bundle description = send(42, bundle("product", product));
        assertFalse(description.getBoolean(s(R.string.is_desc_url)));
        assertTrue(description.getString(s(R.string.bundle_pdp_desc)).contains("<"));
        // The add tag on the wishlist request flips membership: wished is true only if the request
        // succeeded and the product is then in the wishlist.
        boolean wished = send(10, bundle("TAG", s(R.string.add), s(R.string.wish_list), product)).getBoolean("REQUEST_STATUS")
                && store.getWishlistIndex(product) >= 0;
        send(10, bundle("TAG", s(R.string.add), s(R.string.wish_list), product));
        // >= binds tighter than !=, so this asserts that the second identical request reversed the
        // membership seen after the first.
        assertTrue(wished != store.getWishlistIndex(product) >= 0);
    }

    @Test
    public void cart() throws Exception {
        // Cart lines persist in the shared cache, so the cart is emptied before the counts below
        // are checked.
        clearCart();
        Bundle added = addToCart(loadProduct("1023"), 0);
        assertTrue(added.getBoolean("REQUEST_STATUS"));
        assertEquals("Added to cart", added.getString(s(R.string.add)));
        CartItem line = (CartItem) store.getCartItems().get(0);
        assertEquals("102301", line.getVariantId());
        // Update takes the new quantity under "ID". With send_order_details set, the service also
        // sends a second reply carrying the order rows.
        Bundle updated = send(9, bundle("TAG", s(R.string.update), "ID", 3, "send_order_details", true, s(R.string.cart_item), line));
        assertTrue(updated.getBoolean("REQUEST_STATUS"));
        assertEquals(3, ((CartItem) store.getCartItems().get(0)).getQuantity());
        assertEquals(27, next(1).what);
        OrderDetail subtotal = (OrderDetail) ((ArrayList) replies.get(1).getData().getSerializable(s(R.string.list))).get(0);
        // The first order row is the subtotal: 3 lines at 349 give 1047.
        assertEquals(3 * 349f, subtotal.getValue(), 0.01);
        // The list reply reports 10 for the line while the cart holds 3, so its quantity is not
        // the cart quantity.
        ArrayList stock = (ArrayList) send(9, bundle("TAG", s(R.string.list), "send_order_details", true)).getSerializable(s(R.string.list));
        assertEquals(10, ((CartItem) stock.get(0)).getQuantity());
        assertEquals(1, ((ArrayList) send(30, bundle("TAG", s(R.string.list))).getSerializable(s(R.string.list))).size());
        // The cart validity comes back as the string "true", not as a boolean.
        Bundle valid = send(31, bundle("TAG", s(R.string.validate), "send_order_details", true));
        assertEquals(s(R.string.validate), valid.getString("TAG"));
        assertEquals("true", valid.getString(s(R.string.cartValid)));
        // Delete takes the same CartItem that was updated, and leaves the cache empty.
        assertTrue(send(9, bundle("TAG", s(R.string.delete), "send_order_details", true, s(R.string.cart_item), line)).getBoolean("REQUEST_STATUS"));
        assertEquals(0, store.getCartItems().size());
    }

    @Test
    public void coupon() throws Exception {
        clearCart();
        addToCart(loadProduct("1006"), 2);
        // The coupon is sent in lower case and answered by three messages: the apply result, the
        // coupon details, then the order rows.
        Bundle applied = send(35, bundle("TAG", s(R.string.tag_apply), s(R.string.coupon), "flat200"));
        assertTrue(applied.getBoolean("REQUEST_STATUS"));
        assertEquals(s(R.string.coupon), applied.getString("TAG"));
        Bundle details = next(1).getData();
        assertEquals(s(R.string.tag_details), details.getString("TAG"));
        assertEquals("success", details.getString(s(R.string.status)));
        // The details echo the code upper-cased, so "flat200" comes back as "FLAT200".
        assertEquals("FLAT200", details.getString("couponCode"));
        ArrayList rows = (ArrayList) next(2).getData().getSerializable(s(R.string.list));
        // Row 1 is the discount of 200; it is not marked as added to the total.
        OrderDetail discount = (OrderDetail) rows.get(1);
        assertEquals(200f, discount.getValue(), 0.01);
        assertFalse(discount.isAddedToTotal());
    }

    @Test
    public void customer() throws Exception {
        // Request 23 logs out (its reply later reports not logged in), so the test starts from no
        // session whatever an earlier test did.
        send(23, null);
        // The register form's fields come from the init tag with the register key as ID; their
        // order puts first_name first.
        ArrayList form = (ArrayList) send(8, bundle("TAG", s(R.string.init), "ID", s(R.string.register))).getSerializable(s(R.string.list));
        assertEquals("first_name", ((FormField) form.get(0)).getName());
        // A wrong password is refused with status false and the store's message, not with an
        // exception.
        Bundle wrong = send(8, bundle("TAG", s(R.string.tag_login), s(R.string.list), fields("email", "demo@store712.test", "password", "nope12")));
        assertFalse(wrong.getBoolean("REQUEST_STATUS"));
        assertEquals("Wrong e-mail or password", wrong.getString(s(R.string.message)));
        Bundle in = login();
        assertTrue(in.getBoolean(s(R.string.is_user_loged_in)));
        assertEquals("Welcome, Demo", in.getString(s(R.string.message)));
        // The account config comes back as a JSON string with a non-empty share text and the
        // login-button flag.
        JSONObject config = new JSONObject(send(8, bundle("TAG", s(R.string.config))).getString(s(R.string.config)));
        assertTrue(config.getString(s(R.string.share_app)).length() > 0 && config.has(s(R.string.is_login_btn_req)));
        assertFalse(send(23, null).getBoolean(s(R.string.is_user_loged_in)));
        // The login check is asked here after the logout above, and must report no session.
        assertFalse(send(8, bundle("TAG", s(R.string.is_user_loged_in))).getBoolean(s(R.string.is_user_loged_in)));
        // nanoTime makes the e-mail new on every run, so this registration never meets an account
        // left by an earlier run.
        String email = "shopper" + System.nanoTime() + "@store712.test";
        Bundle registered = send(8, bundle("TAG", s(R.string.register), s(R.string.list),
                fields("first_name", "Asha", "last_name", "Rao", "email", email, "password", "secret7")));
        assertTrue(registered.getBoolean(s(R.string.is_user_loged_in)));
        send(23, null);
        // Guest checkout uses the register tag with the guest tag as ID; it succeeds with an
        // e-mail that already has an account.
        Bundle guest = send(8, bundle("TAG", s(R.string.register), "ID", s(R.string.tag_guest), s(R.string.list), fields("email", email, "first_name", "Asha")));
        assertTrue(guest.getBoolean("REQUEST_STATUS"));
        assertEquals("Welcome, Asha", guest.getString(s(R.string.message)));
    }

    @Test
    public void address() throws Exception {
        // Saved addresses belong to the logged-in account, so the login must come first.
        login();
        JSONObject config = new JSONObject(send(22, bundle("TAG", s(R.string.config))).getString(s(R.string.config)));
        assertTrue(config.has(s(R.string.my_address_edit_avail)) && config.has(s(R.string.my_address_remove_avail)));
        ArrayList saved = (ArrayList) send(22, bundle("TAG", s(R.string.list))).getSerializable(s(R.string.list));
        Address home = (Address) saved.get(0);
        assertEquals("400020", home.getPincode());
        // The add tag with a saved Address only checks delivery to its pincode and answers under
        // the add key.
        Bundle check = send(22, bundle("TAG", s(R.string.add), s(R.string.add), home));
        assertEquals("Delivery available to 400020", check.getString(s(R.string.add)));
        // The edit screen's lists: names under list, ids under ID; the chosen id asks for the next list.
        Bundle countries = send(22, bundle("TAG", s(R.string.countries)));
        // The names and ids lists run in parallel; indexOf gives -1 for a missing name, and
        // get(-1) would then throw.
        int india = ((ArrayList) countries.getSerializable(s(R.string.list))).indexOf("India");
        Serializable indiaId = (Serializable) ((ArrayList) countries.getSerializable("ID")).get(india);
        Bundle states = send(22, bundle("TAG", s(R.string.states), s(R.string.message), indiaId));
        int karnataka = ((ArrayList) states.getSerializable(s(R.string.list))).indexOf("Karnataka");
        Serializable karnatakaId = (Serializable) ((ArrayList) states.getSerializable("ID")).get(karnataka);
        Bundle cities = send(22, bundle("TAG", s(R.string.cities), s(R.string.message), karnatakaId));
        assertTrue(((ArrayList) cities.getSerializable(s(R.string.list))).contains("Bengaluru"));
        Address office = address("560001");
        // The validate tag checks an address without saving it; the reply echoes the tag in TAG.
        Bundle verified = send(25, bundle("TAG", s(R.string.validate), s(R.string.validate), office));
        assertTrue(verified.getBoolean("REQUEST_STATUS"));
        assertEquals(s(R.string.validate), verified.getString("TAG"));
        Bundle added = send(25, bundle("TAG", s(R.string.add), s(R.string.add), office));
        // The reply's what is the request's own code, 25.
        assertEquals(25, replies.get(0).what);
        assertEquals("Address saved", added.getString(s(R.string.message)));
        Address far = address("400020");
        // On validate, the same pincode that passed the availability check above is refused with a
        // message.
        Bundle refused = send(25, bundle("TAG", s(R.string.validate), s(R.string.validate), far));
        assertFalse(refused.getBoolean("REQUEST_STATUS"));
        assertTrue(refused.getString(s(R.string.message)).startsWith("Sorry, we do not deliver"));
    }

    @Test
    public void order() throws Exception {
        // The order needs a session for the saved address and a cart of one line of product 1024.
        login();
        clearCart();
        addToCart(loadProduct("1024"), 0);
        Address home = (Address) ((ArrayList) send(22, bundle("TAG", s(R.string.list))).getSerializable(s(R.string.list))).get(0);
        PaymentOption bank = paymentMethods().get(1);
        // Placing uses the register tag, with the payment option under register and the address
        // under add.
        Bundle placed = send(26, bundle("TAG", s(R.string.register), s(R.string.register), bank, s(R.string.add), home));
        assertTrue(placed.getBoolean("REQUEST_STATUS"));
        // The amount is the two figures summed, 299 + 49 = 348, returned as a float.
        assertEquals(299f + 49f, placed.getFloat("payment_amount"), 0.01);
        assertEquals(s(R.string.payment_view_bank_deposit), placed.getString(s(R.string.get_view_type)));
        String orderId = placed.getString("orderId");
        assertEquals("Order #" + orderId + " placed", placed.getString(s(R.string.message)));
        // A placed order empties the cart in the shared cache.
        assertEquals(0, store.getCartItems().size());
        // The thank-you URL carries the order id as a query parameter. The reply's config message
        // is URL-encoded and must contain "#" plus that id once decoded.
        Bundle thanks = send(28, bundle("ID", "http://127.0.0.1:8712/checkout/thank_you?order=" + orderId));
        JSONObject config = new JSONObject(thanks.getString(s(R.string.config)));
        assertTrue(URLDecoder.decode(config.getString(s(R.string.message)), "UTF-8").contains("#" + orderId));
        // The tracking reply puts a boolean in TAG and a URL that ends with the order's tracking
        // path.
        Bundle track = send(17, bundle("ID", s(R.string.get_view_type)));
        assertTrue(track.getBoolean("TAG"));
        assertTrue(track.getString(s(R.string.get_url)).endsWith("orders/" + orderId + "/tracking"));
    }

    @Test
    public void payment() throws Exception {
        clearCart();
        addToCart(loadProduct("1025"), 0);
        ArrayList<PaymentOption> methods = paymentMethods();
        assertEquals(3, methods.size());
        // Card payment is the first child of the first method, not a top-level option; placing
        // with it asks for a web view on a checkout URL.
        PaymentOption card = methods.get(0).getChildren().get(0);
        Bundle web = send(26, bundle("TAG", s(R.string.get_view_type), s(R.string.get_view_type), card));
        assertEquals(s(R.string.payment_view_web), web.getString(s(R.string.get_view_type)));
        assertTrue(web.getString(s(R.string.get_url)).contains("/checkout/"));
        // Request 16 answers by the key it gets in "ID": for the URL key it echoes that key in ID
        // and puts the URL in TAG.
        Bundle url = send(16, bundle("ID", s(R.string.get_url)));
        assertEquals(s(R.string.get_url), url.getString("ID"));
        assertTrue(url.getString("TAG").contains("/checkout/"));
        assertTrue(((ArrayList) send(16, bundle("ID", s(R.string.call_back))).getSerializable(s(R.string.call_back))).size() > 0);
        Bundle viewType = send(16, bundle("ID", s(R.string.get_view_type)));
        // For the view type, TAG holds a Boolean rather than a string.
        assertTrue(viewType.get("TAG") instanceof Boolean);
        assertTrue(new JSONObject(send(16, bundle("ID", s(R.string.config))).getString(s(R.string.config))).has("checkout_backpress"));
    }

    @Test
    public void pages() throws Exception {
        // The info pages arrive as a JSON array string in TAG, with "About us" first.
        JSONArray info = new JSONArray(send(11, null).getString("TAG"));
        assertEquals("About us", info.getJSONObject(0).getString("title"));
        assertTrue(new JSONArray(send(38, null).getString("TAG")).length() > 0);
        Bundle contact = send(21, null);
        assertEquals("+91-22-4000-0712", contact.getString(s(R.string.contact_phone)));
        assertEquals("help@store712.test", contact.getString(s(R.string.contact_email)));
        Bundle account = send(15, null);
        assertTrue(account.getBoolean(s(R.string.is_myaccount_avail)));
        assertTrue(account.getString("TAG").contains("web/account"));
        JSONObject home = new JSONObject(send(29, null).getString(s(R.string.config)));
        assertTrue(home.has(s(R.string.product_list_title)) && home.has(s(R.string.message)));
        // The request that gave the filter list in catalogue answers the more-page tag with the
        // contact-us flag instead.
        assertTrue(send(34, bundle("TAG", s(R.string.more_page))).containsKey(s(R.string.is_contact_us)));
    }

    /** Paging stops: no category page after the last, and the last product page says so. */
    @Test
    public void pagingEnds() throws Exception {
        // Three category requests in a row: the last one fails with size 0, and the cache marks
        // the categories as fully loaded.
        send(4, null);
        send(39, null);
        Bundle past = send(39, null);
        assertFalse(past.getBoolean("REQUEST_STATUS"));
        assertEquals(0, past.getInt("collection_size"));
        assertTrue(store.isCategoriesLoaded());
        Bundle first = send(5, bundle("ID", "all", "TAG", "", "SORT_ORDER", ""));
        assertFalse(first.getBoolean("products_end"));
        // Asking page "2" gives TAG "3" and a full 10 products, yet products_end is set, so the
        // end flag doesn't depend on a short page.
        Bundle last = send(5, bundle("ID", "all", "TAG", "2", "SORT_ORDER", ""));
        assertEquals("3", last.getString("TAG"));
        assertEquals(10, products(last).size());
        assertTrue(last.getBoolean("products_end"));
        // A search with no hits also ends paging and carries an empty, non-null product list.
        Bundle none = send(7, bundle(s(R.string.keywords), "zzz", "TAG", "0"));
        assertTrue(none.getBoolean("products_end") && products(none).isEmpty());
    }

    /** An expired coupon and one whose minimum the cart misses are refused, with the reason. */
    @Test
    public void couponRefusal() throws Exception {
        clearCart();
        addToCart(loadProduct("1023"), 0);
        // An expired coupon fails with a message quoting the code as sent.
        Bundle expired = send(35, bundle("TAG", s(R.string.tag_apply), s(R.string.coupon), "OLD5"));
        assertFalse(expired.getBoolean("REQUEST_STATUS"));
        assertEquals("Coupon \"OLD5\" is not valid", expired.getString(s(R.string.message)));
        // The details reply fails too, and its status is a fixed string.
        Bundle details = next(1).getData();
        assertFalse(details.getBoolean("REQUEST_STATUS"));
        assertEquals("status_coupon_fail", details.getString(s(R.string.status)));
        // The minimum-order case only checks how the message starts, not the amount.
        Bundle small = send(35, bundle("TAG", s(R.string.tag_apply), s(R.string.coupon), "BIG500"));
        assertTrue(small.getString(s(R.string.message)).startsWith("Add items worth"));
    }

    /** A variant can't be had beyond its stock: adding or raising past it is refused, and the list reply caps it. */
    @Test
    public void stockLimit() throws Exception {
        clearCart();
        Product tee = loadProduct("1001");
        // left is the stock of variant 1, which the cart is checked against.
        int left = tee.getVariants().get(1).getQuantity();
        assertTrue(left > 0);
        addToCart(tee, 1);
        CartItem line = (CartItem) store.getCartItems().get(0);
        // Asking one more than the stock is refused, and the message names the count and the
        // product.
        Bundle more = send(9, bundle("TAG", s(R.string.update), "ID", left + 1, "send_order_details", true, s(R.string.cart_item), line));
        assertFalse(more.getBoolean("REQUEST_STATUS"));
        assertTrue(more.getString(s(R.string.update)).startsWith("Only " + left + " of Classic Crew Tee"));
        // The list reply reports left for the line.
        ArrayList stock = (ArrayList) send(9, bundle("TAG", s(R.string.list))).getSerializable(s(R.string.list));
        assertEquals(left, ((CartItem) stock.get(0)).getQuantity());
        // The store has one of it (fewer only after orders), so the line already holds all there is.
        Bundle again = addToCart(tee, 1);
        assertFalse(again.getBoolean("REQUEST_STATUS"));
        assertTrue(again.getString(s(R.string.add)).startsWith("Only " + left));
        // The refused add left the line's quantity at left.
        assertEquals(left, ((CartItem) store.getCartItems().get(0)).getQuantity());
    }

    /** A product the store doesn't have: details and description fail with the store's message. */
    @Test
    public void unknownProduct() throws Exception {
        // Only the id is set; details and description are both asked with this bare Product.
        Product missing = new Product();
        missing.setId("9999");
        Bundle details = send(6, bundle(s(R.string.list), missing));
        assertFalse(details.getBoolean("REQUEST_STATUS"));
        assertEquals("Product 9999 not found", details.getString(s(R.string.message)));
        // The description request also fails for an id the store lacks.
        assertFalse(send(42, bundle("product", missing)).getBoolean("REQUEST_STATUS"));
    }

    // ------------------------------------------------------------------ helpers

    /** Sends a request as BaseActivity.sendToService does and returns the first reply's data. */
    private Bundle send(int what, Bundle data) throws Exception {
        // Only this request's replies are counted; later ones are read with next(1), next(2).
        replies.clear();
        Message msg = new Message();
        msg.what = what;
        // A null data is passed on as is; requests that need no input send none.
        msg.setData(data);
        msg.replyTo = replyTo;
        service.send(msg);
        // Blocks until the first reply arrives, so every caller sees the service's answer.
        return next(0).getData();
    }

    /**
     * Waits until the reply with this index has arrived, then returns it; indexes count from 0
     * within the current request.
     */
    private Message next(final int index) {
        // The label names which reply is awaited; the condition holds once more than index replies
        // have been collected.
        AppHost.waitFor("reply " + index, 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return replies.size() > index;
            }
        });
        return replies.get(index);
    }

    /**
     * Takes key/value pairs in turn. Keys must be Strings and values Serializable, and an odd
     * count throws on the missing value.
     */
    private Bundle bundle(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            // In the app's process a Bundle keeps the objects themselves: getBoolean/getInt read these too.
            bundle.putSerializable((String) pairs[i], (Serializable) pairs[i + 1]);
        }
        return bundle;
    }

    /**
     * Builds form fields from name/value pairs, in the order given.
     */
    private ArrayList<FormField> fields(String... pairs) {
        ArrayList<FormField> list = new ArrayList<FormField>();
        for (int i = 0; i < pairs.length; i += 2) {
            FormField field = new FormField();
            field.setName(pairs[i]);
            field.setValue(pairs[i + 1]);
            list.add(field);
        }
        return list;
    }

    /**
     * Builds an address that differs only in pincode, so validation turns on the pincode alone.
     */
    private Address address(String pincode) {
        Address address = new Address();
        address.setName("Asha Rao");
        address.setMobile("9812345678");
        address.setAddress("4 MG Road");
        address.setCity("Bengaluru");
        address.setState("Karnataka");
        address.setCountry("India");
        address.setPincode(pincode);
        return address;
    }

    private String s(int id) {
        return app.getString(id);
    }

    /**
     * Reads the product list the service puts under the product_list key; the cast is unchecked.
     */
    private ArrayList<Product> products(Bundle reply) {
        return (ArrayList<Product>) reply.getSerializable(s(R.string.product_list));
    }

    private Product loadProduct(String id) throws Exception {
        Product product = new Product();
        product.setId(id);
        // Fails the test at once if the store lacks the product, so callers always get a Product
        // back.
        Bundle reply = send(6, bundle(s(R.string.list), product));
        assertTrue(reply.getBoolean("REQUEST_STATUS"));
        return (Product) reply.getSerializable(s(R.string.list));
    }

    /** The product screen's add: one of the chosen variant. */
    private Bundle addToCart(Product product, int variantIndex) throws Exception {
        // The line carries both the variant's index and its id, and always a quantity of 1.
        Variant variant = product.getVariants().get(variantIndex);
        CartItem item = new CartItem();
        item.setProduct(product);
        item.setQuantity(1);
        item.setVariantIndex(variantIndex);
        item.setVariantId(variant.getId());
        return send(9, bundle("TAG", s(R.string.add), s(R.string.cart_item), item));
    }

    private void clearCart() throws Exception {
        // Checks both the reply and the cache, so a test never starts with old lines.
        assertTrue(send(9, bundle("TAG", s(R.string.clear_list))).getBoolean("REQUEST_STATUS"));
        assertEquals(0, store.getCartItems().size());
    }

    private Bundle login() throws Exception {
        // Asserts success, so tests that rely on a session stop here if the login fails.
        Bundle reply = send(8, bundle("TAG", s(R.string.tag_login), s(R.string.list), fields("email", "demo@store712.test", "password", "demo123")));
        assertTrue(reply.getBoolean("REQUEST_STATUS"));
        return reply;
    }

    private ArrayList<PaymentOption> paymentMethods() throws Exception {
        Bundle reply = send(26, bundle("TAG", s(R.string.list)));
        // The reply echoes the list tag in TAG before the options are read.
        assertEquals(s(R.string.list), reply.getString("TAG"));
        return (ArrayList<PaymentOption>) reply.getSerializable(s(R.string.list));
    }
}
