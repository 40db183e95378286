/*
 * Runs the shopping-cart screen. Every request goes through BaseActivity.sendToService with a
 * Messenger built around CartHandler, and the reply Bundles carry a "TAG" that the handle* methods
 * switch on to redraw the list, the price rows, the coupon section or the checkout flow. The
 * handlers share cartItemList, syncList, orderDetails, totalPrice, cartValid, the coupon fields
 * and one progress-and-overlay pair: request methods show the overlay and the handlers hide it.
 * onCreateView must run first, since it assigns every view field and the messenger. Checkout runs
 * through handlePlaceOrder, then the login, address and confirmation screens, whose results come
 * back through onActivityResult.
 */
package com.normevo.store712.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;
import com.normevo.store712.activities.BaseActivity;
import com.normevo.store712.activities.LoginActivity;
import com.normevo.store712.activities.MainActivityContainer;
import com.normevo.store712.activities.MyAddressesActivity;
import com.normevo.store712.activities.OrderConfirmationActivity;
import com.normevo.store712.bridge.AppConfigManager;
import com.normevo.store712.bridge.ResponseListener;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.model.OrderDetail;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.network.NetworkUtils;
import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.utils.AppUtils;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ExceptionReporter;
import plobalapps.android.baselib.utils.Logger;

/**
 * Holds the cart state between service replies. Many fields are package-private, so the listener
 * and adapter classes built with this fragment as an argument can be given it before any view
 * exists.
 */
public class CartFragment extends BaseFragment {
    /**
     * Static, so it outlives this instance: a CartFragment created later in the same process
     * restores the scroll position that an earlier one saved in onPause or applyCoupon.
     */
    private static Bundle savedRecyclerState;
    /**
     * Static, so once a coupon failure sets it to false, it stays false for every later instance
     * in the process.
     */
    private static boolean showCouponError = true;
    /**
     * Key under which saveRecyclerState stores the layout manager's Parcelable and
     * restoreRecyclerState reads it back.
     */
    private final String recyclerStateKey = "recycler_state";
    /**
     * Set by casting getActivity() in onCreateView, so the hosting activity must implement
     * ResponseListener or onCreateView throws ClassCastException.
     */
    ResponseListener host;
    LinearLayout orderDetailsLayout;
    RelativeLayout favoriteView, couponView, enterCouponView, appliedCouponView;
    /**
     * Built during field initialisation, when it receives this fragment before onCreateView has
     * assigned any of the view fields.
     */
    View.OnClickListener applyCouponClickListener = new ApplyCouponClickListener(this);
    EditText couponEditText;
    TextView applyCouponTextView, couponStatusTextView, appliedCouponTextView, appliedCouponTitleTextView,
            couponSuccessTextView, couponFailedTextView;
    CheckBox appliedCouponCheckBox;
    View.OnClickListener favoriteClickListener = new FavouriteClickListener(this);
    /**
     * Used only through formatCurrency, which takes an amount already formatted to two decimals as
     * a String.
     */
    AppConfigManager currencyFormatter;
    /**
     * True when the list came through restoreSyncList and false when it came through
     * handleListResponse. It is written to savedState under "isFromPlaceOrder".
     */
    boolean isFromPlaceOrder;
    /**
     * Set only by handleCartResponse. It is not written to savedState, so on a fresh instance it
     * is still false when restoreState runs in onActivityCreated.
     */
    boolean couponEnabled;
    /**
     * The Bundle that saveListState and saveCouponState write into. It is the framework's outState
     * during onSaveInstanceState and the restored bundle after onActivityCreated. Otherwise it is
     * a private Bundle created on first use.
     */
    Bundle savedState;
    private DataManager cartManager;
    /**
     * Price-detail rows (name, value, added-or-subtracted). handleCartListMessage replaces the
     * list and populateOrderDetails turns it into views.
     */
    private ArrayList<OrderDetail> orderDetails;
    /**
     * REQUEST_STATUS of the last coupon-details reply. showCouponStatus uses it to choose between
     * the applied-coupon layout and the entry layout.
     */
    private boolean couponDidReceiveResponse;
    private RelativeLayout transparentView;
    /**
     * Read from the "page_position" argument. getArguments() must not be null when onCreateView
     * runs, and a missing key yields 0.
     */
    private int pagePosition = -1;
    /**
     * Null until showCartItems or handleListResponse assigns it. updateTotals, removeItem,
     * updateItemQuantity and handlePlaceOrder all index or iterate it, so they need it set.
     */
    ArrayList<CartItem> cartItemList = null;
    CartUpdateListener cartUpdateListener = null;
    CartItemsListener cartItemsListener = null;
    private ViewTypeClickListener placeOrderListener = null;
    private CartAdapter cartAdapter = null;
    RecyclerView itemsRecyclerView = null;
    private View cartView = null;
    View footerView = null;
    private LayoutInflater inflater = null;
    private final int pageSize = 10;
    private final int spanCount = 2;
    /**
     * totalPrice is rebuilt in populateOrderDetails from the order-detail rows. It is shown in the
     * footer and bottom bar, sent as the payment amount and cut to a long for the tracking event.
     */
    float subTotal = 0.0F;
    float totalPrice = 0.0F;
    float discountAmount = 0.0F;
    private ProgressBar progressBar = null;
    /**
     * Validation result as text ("true" or "false"), set by handleValidateResponse or the
     * address-screen result. While it is empty, handlePlaceOrder opens the address screen instead
     * of sending code 31.
     */
    String cartValid = "";
    /**
     * Passed to OrderConfirmationActivity. It is refreshed from the 300 and 302 results in
     * onActivityResult.
     */
    private Address selectedAddress = null;
    /**
     * Stops requestCart from sending a second list request while one is outstanding. It is cleared
     * only by a list-tagged reply in handleItemUpdateResponse, or when that handler sees isAdded()
     * false.
     */
    private boolean cartRequestPending = false;
    private String couponStatus = "";
    /**
     * Reply channel handed to sendToService. Its CartHandler receives this fragment, so replies
     * come back to the handle* methods through it.
     */
    private Messenger messenger;
    /**
     * Coupon state mirrored into savedState by saveCouponState and read back by restoreState under
     * matching "coupon_*" keys.
     */
    private String couponCode, couponSuccessStatus, couponFailureStatus, couponMessage;
    /**
     * Latest cart lines from a list reply. It is created empty in onCreateView, replaced by list
     * replies, and saved under "Synclist".
     */
    ArrayList<CartItem> syncList;
    /**
     * Lines returned from validation. showValidatedItems scans them for products that carry update
     * messages.
     */
    private ArrayList<CartItem> validateList;

    /**
     * The framework recreates fragments through a public no-argument constructor, so state must
     * come from arguments and saved bundles rather than constructor parameters.
     */
    public CartFragment() {
        cartRequestPending = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read first so that later code can rely on host.
        host = (ResponseListener) getActivity();
        pagePosition = getArguments().getInt("page_position");
        this.inflater = inflater;
        // Inflated without a parent. The root's layout params are ignored and the view is returned
        // as the fragment's content.
        cartView = this.inflater.inflate(
                R.layout.shopping_cart_page, null);
        itemsRecyclerView = (RecyclerView) cartView.findViewById(R.id.layout_shopping_cart_items);
        // A span count of 1 makes the grid a single-column list.
        itemsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        // Inflated against the RecyclerView for correct layout params but not attached. It is
        // handed to each CartAdapter, which places it in the list.
        footerView = inflater.inflate(R.layout.shopping_cart_footer, itemsRecyclerView, false);
        favoriteView = (RelativeLayout) footerView.findViewById(R.id.shopping_cart_faviorite_view);
        orderDetailsLayout = (LinearLayout) footerView.findViewById(R.id.shopping_cat_order_details_items_LinearLayout);
        favoriteView.setOnClickListener(favoriteClickListener);
        // Starts empty so that saveListState and restoreSyncList never store a null list before
        // the first reply.
        syncList = new ArrayList<>();
        progressBar = (ProgressBar) cartView.findViewById(R.id.cart_progressBar);
        // Raises the spinner above the overlay, which is shown together with it on every request.
        progressBar.bringToFront();
        transparentView = (RelativeLayout) cartView.findViewById(R.id.product_details_transparent_view);
        // The overlay covers the content while a request runs. A transparent one leaves the cart
        // visible underneath; requestCart paints it white to hide the list during a full reload.
        transparentView.setOnClickListener(new TransparentViewClickListener(this));
        currencyFormatter = AppConfigManager.getInstance(activity);
        cartManager = DataManager.getInstance(activity);
        // Must exist before the first sendRequest below; sendRequest passes this messenger as the
        // reply target.
        messenger = new Messenger(new CartHandler(this));
        orderDetails = new ArrayList<>();
        couponView = (RelativeLayout) footerView.findViewById(R.id.shopping_cart_coupon_view);
        enterCouponView = (RelativeLayout) footerView.findViewById(R.id.shopping_cart_enter_coupon_view);
        appliedCouponView = (RelativeLayout) footerView.findViewById(R.id.shopping_cart_applied_coupon_view);
        appliedCouponCheckBox = (CheckBox) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_chkbox);
        appliedCouponCheckBox.setOnClickListener(new AppliedCouponCheckListener(this));
        couponEditText = (EditText) footerView.findViewById(R.id.shopping_apply_coupon_et);
        couponEditText.setOnEditorActionListener(new CouponEditorActionListener(this));
        couponEditText.addTextChangedListener(new CouponTextWatcher(this));
        applyCouponTextView = (TextView) footerView.findViewById(R.id.shopping_apply_coupon_tv);
        applyCouponTextView.setOnClickListener(applyCouponClickListener);
        couponStatusTextView = (TextView) footerView.findViewById(R.id.shopping_cart_coupon_code_status_tv);
        appliedCouponTextView = (TextView) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_tv);
        appliedCouponTitleTextView = (TextView) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_title_tv);
        couponSuccessTextView = (TextView) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_success_status_tv);
        couponFailedTextView = (TextView) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_failed_status_tv);

        cartUpdateListener = new CartUpdateListener(this);
        cartItemsListener = new CartItemsListener(this);
        placeOrderListener = new ViewTypeClickListener(this);

        try {

            // Compares the simple class name, so reloadFragment is called only when the host's own
            // class is MainActivityContainer and not a differently named subclass.
            if (getActivity().getClass().getSimpleName().equalsIgnoreCase("MainActivityContainer")) {
                ((MainActivityContainer) getActivity()).reloadFragment(this);
            }
        } catch (Exception e) {
            // Failures are reported with the app_id and api_key resource strings and the
            // fragment's class name, then the view is still returned.
            ExceptionReporter exception = new ExceptionReporter(activity, e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }

        Bundle bundle = new Bundle();
        bundle.putString("TAG", getResources().getString(R.string.cart));
        // Code 34, tagged with the cart string. onResume sends the same code again with the
        // order-details tag.
        sendRequest(34, bundle);

        return this.cartView;
    }

    /**
     * Re-reads the cart from DataManager and builds a new adapter on every call, so any
     * adapter-side state from the previous adapter is dropped.
     */
    private void showCartItems() {
        cartItemList = cartManager.getCartItems();
        if (cartItemList != null && cartItemList.size() > 0) {
            cartAdapter = new CartAdapter(this, footerView);
            itemsRecyclerView.setAdapter(cartAdapter);
            itemsRecyclerView.setVisibility(View.VISIBLE);

            populateOrderDetails();
            // Runs after setAdapter, so the saved scroll position applies to the adapter that now
            // holds the items.
            restoreRecyclerState();

        } else {
            // A null or empty DataManager cart both lead here.
            showEmptyCart();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures the scroll position into the static bundle so that the next showCartItems can
        // restore it.
        saveRecyclerState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads menuItemClicked before requestCart below resets it to false. Moving requestCart
        // above this check would stop clickedMenuItem from being cleared.
        if (MainMenuTypeThree.menuItemClicked && MainMenuTypeThree.clickedMenuItem.equalsIgnoreCase(getActivity().getResources()
                .getString(R.string.config_shop_cart))) {
            MainMenuTypeThree.clickedMenuItem = "";
        }
        // Skipped inside requestCart while an earlier list request is still pending.
        requestCart();

        Bundle bundle = new Bundle();
        bundle.putString("TAG", getResources().getString(R.string.cart_order_details));
        // Unlike requestCart, this order-details request has no pending guard, so it is sent on
        // every resume.
        sendRequest(34, bundle);
    }

    /**
     * Rebuilds the price rows from orderDetails, which are OrderDetail rows, not cart lines. Null
     * does nothing; empty shows the empty cart. removeAllViews and the totalPrice reset keep
     * repeated calls from doubling rows or the sum.
     */
    final void populateOrderDetails() {

        if (orderDetails != null) {

            if (orderDetails.size() == 0) {
                showEmptyCart();
            } else {
                // Looked up again from the footer each time, so the rows always go into the footer
                // held by the current adapter.
                orderDetailsLayout = (LinearLayout) footerView.findViewById(R.id.shopping_cat_order_details_items_LinearLayout);
                orderDetailsLayout.removeAllViews();
                totalPrice = 0;
                for (int i = 0; i < orderDetails.size(); i++) {
                    OrderDetail detail = orderDetails.get(i);
                    View itemView = inflater.inflate(R.layout.order_details_item, null);
                    TextView itemTextView = (TextView) itemView.findViewById(R.id.order_details_item_name_textview),
                            valueTextView = (TextView) itemView.findViewById(R.id.order_details_item_value_textview);
                    String itemName = detail.getName();
                    float value = detail.getValue();

                    itemTextView.setText(itemName);

                    // A shipping row worth exactly 0 shows the free label in green instead of an
                    // amount. The row is matched by its name text, ignoring case.
                    if (itemName.equalsIgnoreCase(getString(R.string.shipping_charges)) &&
                            value == 0) {
                        valueTextView.setText(getString(R.string.label_free));
                        valueTextView.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        // String.format with "%.02f" rounds to two decimals in the default locale,
                        // for example 12.5 becomes "12.50", before formatCurrency adds the
                        // currency.
                        valueTextView.setText(currencyFormatter.formatCurrency(String.format("%.02f", detail.getValue())));
                    }

                    // For rows of subtotal 100 (added), discount 10 (not added) and shipping 5
                    // (added), totalPrice runs 100, then 90, then 95.
                    if (detail.isAddedToTotal()) {
                        totalPrice += detail.getValue();
                    } else {
                        totalPrice -= detail.getValue();
                    }

                    orderDetailsLayout.addView(itemView);
                }

                TextView priceTextView = (TextView) footerView.findViewById(R.id.txt_edit_total_value);
                priceTextView.setText(currencyFormatter.formatCurrency(String.format("%.02f", totalPrice)));

                // Needs cartItemList to be set, since updateTotals sums its quantities.
                updateTotals();
            }
        }
    }

    /**
     * Writes the item count and total into the bottom bar and wires the place-order button. It
     * then sets the reverse of showEmptyCart's visibilities: list, totals and button shown, empty
     * view hidden.
     */
    private void updateTotals() {
        TextView textView = (TextView) cartView.findViewById(R.id.txtview_item_count);
        int count = 0;
        // Sums quantities, not lines. Lines of quantity 2 and 3 give a count of 5.
        for (int i = 0; i < cartItemList.size(); i++) {
            count = count + cartItemList.get(i).getQuantity();
        }

        // The count is formatted as a String into the msg_items_count resource pattern.
        String countMessage = String.format(activity.getString(R.string.msg_items_count), String.valueOf(count));

        textView.setText(countMessage);

        TextView totalTextView = (TextView) cartView.findViewById(R.id.txtview_total);
        // Shows the totalPrice left by the last populateOrderDetails; it is not recomputed from
        // cartItemList here.
        totalTextView.setText(String.format(activity.getString(R.string.msg_total_tems_count),
                currencyFormatter.formatCurrency(String.format("%.02f", totalPrice))));

        Button placeOrderBtn = (Button) cartView.findViewById(R.id.btn_place_order);
        // The listener is reattached on every call; only the last one set stays on the button.
        placeOrderBtn.setOnClickListener(placeOrderListener);

        ((RelativeLayout) cartView.findViewById(R.id.layout_item_rupees)).setVisibility(View.VISIBLE);
        itemsRecyclerView.setVisibility(View.VISIBLE);
        ((RelativeLayout) footerView.findViewById(R.id.layout_price_details)).setVisibility(View.VISIBLE);
        ((RelativeLayout) cartView.findViewById(R.id.layout_place_order)).setVisibility(View.VISIBLE);
        ((RelativeLayout) cartView.findViewById(R.id.shopping_cart_page_empty_RelativeLayout))
                .setVisibility(View.GONE);
    }

    /**
     * Nothing is sent when getActivity() returns null. Otherwise the result of getActivity() must be a BaseActivity,
     * and the reply is routed to this fragment's messenger.
     */
    public void sendRequest(int what, Bundle bundle) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).sendToService(what, bundle, messenger);
        }
    }

    /**
     * Reads the static bundle, which may hold a position saved by another instance. The parcelable
     * is handed to the layout manager as stored.
     */
    final void restoreRecyclerState() {
        if (savedRecyclerState != null) {
            Parcelable parcelable = savedRecyclerState.getParcelable(recyclerStateKey);
            itemsRecyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
        }
    }

    /**
     * Replaces the static bundle on each call. itemsRecyclerView must already have its layout
     * manager from onCreateView.
     */
    final void saveRecyclerState() {
        savedRecyclerState = new Bundle();
        Parcelable parcelable = itemsRecyclerView.getLayoutManager().onSaveInstanceState();
        savedRecyclerState.putParcelable(recyclerStateKey, parcelable);
    }

    /**
     * Handles the login-check reply for a coupon apply. Only the is_user_loged_in tag acts. A
     * logged-in, connected user has the coupon applied. Offline shows the check_internet message.
     * A logged-out user is sent to LoginActivity under request code 303, which onActivityResult
     * handles.
     */
    void handleLoginCheck(Message msg) {
        try {
            Bundle bundle = msg.getData();
            boolean REQUEST_STATUS = bundle.getBoolean("REQUEST_STATUS");

            if (bundle.containsKey("TAG")) {
                String TAG = bundle.getString("TAG");

                if (TAG.equalsIgnoreCase(getString(R.string.is_user_loged_in))) {
                    boolean isUserLogedIn = bundle.getBoolean(getString(R.string.is_user_loged_in));
                    if (isUserLogedIn) {
                        if (NetworkUtils.getInstance(activity).isConnected()) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard that the coupon field may have opened, using the
                            // field's window token.
                            imm.hideSoftInputFromWindow(couponEditText.getWindowToken(), 0);
                            progressBar.setVisibility(View.VISIBLE);
                            transparentView.setVisibility(View.VISIBLE);
                            // Transparent rather than white, so the cart stays visible under the
                            // spinner while the coupon applies.
                            transparentView.setBackgroundColor(Color.TRANSPARENT);
                            // Trimmed, so "  SAVE10 " is sent as "SAVE10".
                            applyCoupon(couponEditText.getText().toString().trim());
                        } else {
                            showMessage(getString(R.string.check_internet));
                        }

                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivityForResult(intent, 303);
                        getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                    }

                }

            }
        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }

    }

    /**
     * Stores the code for later saves, then records the scroll position before sending, so that
     * the redraw after the reply can return to the same place. The caller shows the overlay; this
     * method does not.
     */
    private void applyCoupon(String couponCode) {
        this.couponCode = couponCode;
        saveRecyclerState();

        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.tag_apply));
        bundle.putString(getString(R.string.coupon), couponCode);
        // Code 35 with the tag_apply tag and the code under the coupon key. handleCouponResponse
        // clears the overlay when a coupon-tagged reply arrives.
        sendRequest(35, bundle);
    }

    /**
     * The coupon tag only clears the overlay and shows the server message on failure. The details
     * tag stores the coupon state, keeping the local code when the reply's code is empty, and
     * draws it only when coupons are enabled. When isAdded() is false, just the overlay is cleared. The
     * state is saved on every path that reaches the end.
     */
    void handleCouponResponse(Message msg) {
        try {
            if (isAdded()) {
                Bundle bundle = msg.getData();
                boolean requestStatus = bundle.getBoolean("REQUEST_STATUS"),
                        remove_coupon_code = bundle.getBoolean("remove_coupon_code");
                if (bundle.containsKey("TAG")) {
                    String TAG = bundle.getString("TAG");
                    if (TAG.equalsIgnoreCase(getString(R.string.coupon))) {
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                        if (!requestStatus) {
                            showMessage(bundle.getString(getString(R.string.message)));
                        }
                    } else if (TAG.equalsIgnoreCase(getString(R.string.tag_details))) {

                        couponDidReceiveResponse = requestStatus;
                        couponStatus = bundle.getString(getString(R.string.status));
                        String cCode = bundle.getString("couponCode");
                        // A null or empty code in the reply leaves the previously stored
                        // couponCode in place.
                        if (!TextUtils.isEmpty(cCode)) {
                            couponCode = cCode;
                        }
                        couponSuccessStatus = bundle.getString("success_status");
                        couponFailureStatus = bundle.getString("failure_status");
                        couponMessage = bundle.getString(getString(R.string.message));

                        if (couponEnabled) {
                            showCouponStatus(couponStatus, couponDidReceiveResponse, couponCode,
                                    couponSuccessStatus, couponFailureStatus, couponMessage, remove_coupon_code);
                        }
                    }
                }
            } else {
                progressBar.setVisibility(View.GONE);
                transparentView.setVisibility(View.GONE);
            }

            saveCouponState();

        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }
    }

    /**
     * Draws one of two layouts. A received response shows the applied-coupon row with the box
     * checked, and the status selects which status lines show. Otherwise the entry row shows, and
     * only "status_coupon_fail" changes the status line. A null status makes the String switch
     * throw NullPointerException, which the catch reports after the views set before it have
     * already changed.
     */
    private void showCouponStatus(String status, boolean didReceiveResponse, String cCode,
                                  String couponSuccessStatus, String couponFailureStatus, String couponMessage, boolean remove_coupon_code) {
        try {
            if (didReceiveResponse) {
                enterCouponView.setVisibility(View.GONE);
                appliedCouponView.setVisibility(View.VISIBLE);
                appliedCouponCheckBox.setChecked(true);

                // An empty code leaves the last code shown in both the label and the input field.
                if (!TextUtils.isEmpty(cCode)) {
                    appliedCouponTextView.setText(cCode);
                    couponEditText.setText(cCode);
                }

                switch (status) {
                    case "success":
                        couponSuccessTextView.setVisibility(View.VISIBLE);
                        couponFailedTextView.setVisibility(View.GONE);
                        couponSuccessTextView.setTextColor(getResources().getColor(R.color.green));
                        couponSuccessTextView.setText(couponSuccessStatus);
                        break;
                    // Partial success shows both lines: the success text in green and the failure
                    // text in orange.
                    case "partial_success":
                        couponSuccessTextView.setVisibility(View.VISIBLE);
                        couponFailedTextView.setVisibility(View.VISIBLE);
                        couponSuccessTextView.setTextColor(getResources().getColor(R.color.green));
                        couponSuccessTextView.setText(couponSuccessStatus);
                        couponFailedTextView.setTextColor(getResources().getColor(R.color.orange_color));
                        couponFailedTextView.setText(couponFailureStatus);
                        break;
                    // Any other status hides both lines, leaving only the applied code visible.
                    default:
                        couponSuccessTextView.setVisibility(View.GONE);
                        couponFailedTextView.setVisibility(View.GONE);
                        break;
                }
            } else {

                if (!TextUtils.isEmpty(cCode)) {
                    appliedCouponTextView.setText(cCode);
                    couponEditText.setText(cCode);
                }
                appliedCouponView.setVisibility(View.GONE);
                enterCouponView.setVisibility(View.VISIBLE);
                // Statuses other than "status_coupon_fail" leave couponStatusTextView as it was.
                switch (status) {
                    case "status_coupon_fail":
                        couponStatusTextView.setVisibility(View.VISIBLE);
                        showCouponError = false;
                        if (!TextUtils.isEmpty(couponMessage)) {
                            couponStatusTextView.setText(couponMessage);
                        } else if (!showCouponError) {
                            couponStatusTextView.setVisibility(View.VISIBLE);
                        }
                        // When the reply asks for removal, both the input and the applied label
                        // are blanked, so the rejected code is not offered again.
                        if (remove_coupon_code) {
                            couponEditText.setText("");
                            appliedCouponTextView.setText("");
                        }
                        break;

                }
            }
        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }

    }

    /**
     * Runs only when isAdded() is true. The coupon key toggles the coupon section. The presence of the
     * order-details key, not its value, triggers showCartItems and a follow-up list request with
     * code 27.
     */
    void handleCartResponse(Message msg) {
        if (isAdded()) {
            try {
                Bundle bundle = msg.getData();
                boolean REQUEST_STATUS = bundle.getBoolean("REQUEST_STATUS");
                // The list is made visible before the status check, so a failed reply still undoes
                // the hiding done by requestCart.
                itemsRecyclerView.setVisibility(View.VISIBLE);

                if (REQUEST_STATUS) {


                    if (bundle.containsKey(getString((R.string.coupon)))) {
                        // Stored for later coupon-details replies and restoreState, besides
                        // toggling the section now.
                        couponEnabled = bundle.getBoolean(getString(R.string.coupon));
                        setCouponViewVisible(couponEnabled);
                    }

                    if (bundle.containsKey(getString(R.string.cart_order_details))) {
                        boolean cartFound = bundle.getBoolean(getString(R.string.cart_order_details));
                        // Draws from the DataManager cart as it is now. The code 27 list request
                        // that follows fetches the order-detail rows.
                        showCartItems();

                        Bundle b = new Bundle();
                        b.putString("TAG", getResources().getString(R.string.list));
                        sendRequest(27, b);

                    }

                }
            } catch (Exception e) {
                ExceptionReporter exception = new ExceptionReporter(getActivity(),
                        e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
                        getClass().getSimpleName());
                exception.execute();
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a disabled coupon section takes no space in the footer.
     */
    void setCouponViewVisible(boolean couponEnabled) {
        try {
            if (couponEnabled) {
                couponView.setVisibility(View.VISIBLE);
            } else {
                couponView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }

    }

    /**
     * Installs the list from a list-tagged update reply in a new adapter with the flag true and
     * marks isFromPlaceOrder. Unlike handleListResponse, it leaves cartItemList and the
     * DataManager cart unchanged. A null list changes nothing.
     */
    private void restoreSyncList(Bundle bundle) {
        try {
            if (bundle.getBoolean("REQUEST_STATUS")) {

                if (bundle.containsKey("TAG")) {
                    String TAG = bundle.getString("TAG");
                    if (TAG.equalsIgnoreCase(getString(R.string.list))) {
                        // Unchecked cast. A value that is not an ArrayList throws
                        // ClassCastException, which the catch below reports.
                        syncList = (ArrayList<CartItem>)
                                bundle.getSerializable(getResources().getString(R.string.list));
                        if (syncList != null) {
                            isFromPlaceOrder = true;
                            saveListState();
                            cartAdapter = new CartAdapter(this, footerView,
                                    syncList, true);
                            itemsRecyclerView.setAdapter(cartAdapter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }
    }

    /**
     * Handles the validation reply. The overlay is cleared first, whatever the tag or outcome. A
     * valid cart opens order confirmation with selectedAddress. An invalid one keeps the returned
     * lines, asks for a fresh list with code 30 and shows what changed. A null tag or a missing
     * cartValid throws inside the try and is only reported.
     */
    void handleValidateResponse(Message msg) {
        try {
            progressBar.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            Bundle bundle = msg.getData();
            boolean REQUEST_STATUS = bundle.getBoolean("REQUEST_STATUS");
            String tag = bundle.getString("TAG");
            if (tag.equalsIgnoreCase(getString(R.string.validate))) {
                if (REQUEST_STATUS) {
                    cartValid = bundle.getString(getString(R.string.cartValid));
                    if (cartValid.equalsIgnoreCase("true")) {
                        Intent i = new Intent(getActivity().getApplicationContext(), OrderConfirmationActivity.class);
                        i.putExtra(getString(R.string.add), selectedAddress);
                        // Started from the fragment, so the result comes back to onActivityResult
                        // here under code 302.
                        startActivityForResult(i, 302);
                        getActivity().overridePendingTransition(R.anim.shopify_right_in,
                                R.anim.shopify_left_out);
                    } else {
                        // Read before showValidatedItems runs, which scans this list.
                        validateList = (ArrayList<CartItem>)
                                bundle.getSerializable(getString(R.string.list));
                        Bundle b = new Bundle();
                        b.putString("TAG", getString(R.string.list));
                        b.putBoolean("send_order_details", true);
                        sendRequest(30, b);
                        showValidatedItems();
                    }
                }
            }
        } catch (Exception exe) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), exe,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }
    }

    /**
     * savedState is pointed at outState, so both helpers write into the bundle that is kept.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = outState;
        try {
            // Written after super, so both helpers add their keys to the outState the framework
            // keeps.
            saveListState();
            saveCouponState();

        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }
    }

    /**
     * Writes the flag and the current syncList. If no framework bundle is attached yet, a private
     * bundle is created and the values stay only inside this fragment.
     */
    private void saveListState() {
        if (savedState == null) {
            savedState = new Bundle();
        }
        savedState.putBoolean("isFromPlaceOrder", isFromPlaceOrder);
        savedState.putSerializable("Synclist", syncList);
    }

    /**
     * Writes all six coupon fields under the "coupon_*" keys that restoreState reads. Null strings
     * are stored as null.
     */
    private void saveCouponState() {
        try {
            if (savedState == null) {
                savedState = new Bundle();
            }
            savedState.putString("coupon_status", couponStatus);
            savedState.putBoolean("coupon_didReceiveResponse", couponDidReceiveResponse);
            savedState.putString("coupon_couponCode", couponCode);
            savedState.putString("coupon_success_status", couponSuccessStatus);
            savedState.putString("coupon_failure_status", couponFailureStatus);
            savedState.putString("coupon_message", couponMessage);
        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so that later saveListState and saveCouponState calls write into the restored
        // bundle. savedInstanceState is null on first creation, and restoreState then does
        // nothing.
        this.savedState = savedInstanceState;
        restoreState(savedInstanceState);
    }

    /**
     * Reads back what saveListState and saveCouponState wrote. Missing strings become null and a
     * missing boolean becomes false. The coupon section is redrawn only when couponEnabled is
     * already true, with removal off.
     */
    final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                if (savedInstanceState.containsKey("isFromPlaceOrder")) {
                    isFromPlaceOrder = savedInstanceState.getBoolean("isFromPlaceOrder");
                }

                if (savedInstanceState.containsKey("Synclist")) {
                    syncList = (ArrayList<CartItem>)
                            savedInstanceState.getSerializable("Synclist");
                }

                // Guards against a saved list that is absent or null, so syncList is never null
                // after a restore.
                if (syncList == null) {
                    syncList = new ArrayList<>();
                }

                couponStatus = savedInstanceState.getString("coupon_status");
                couponDidReceiveResponse = savedInstanceState.getBoolean("coupon_didReceiveResponse");
                couponCode = savedInstanceState.getString("coupon_couponCode");
                couponSuccessStatus = savedInstanceState.getString("coupon_success_status");
                couponFailureStatus = savedInstanceState.getString("coupon_failure_status");
                couponMessage = savedInstanceState.getString("coupon_message");
                if (couponEnabled) {
                    showCouponStatus(couponStatus, couponDidReceiveResponse, couponCode,
                            couponSuccessStatus, couponFailureStatus, couponMessage, false);
                }

            } catch (Exception e) {
                ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                        getResources().getString(R.string.app_id),
                        getResources().getString(R.string.api_key), getClass().getSimpleName());
                exception.execute();
            }
        }
    }

    /**
     * Handles the order-list reply. Success replaces syncList, cartItemList and the DataManager
     * cart with the returned lines. A non-empty list updates the existing adapter in place, or
     * creates one, and an empty list shows the empty cart. A failed reply offers a dialog that can
     * resend the order details.
     */
    void handleListResponse(Message msg) {
        try {
            Bundle bundle = msg.getData();
            if (bundle.getBoolean("REQUEST_STATUS")) {
                if (bundle.containsKey("TAG")) {
                    String TAG = bundle.getString("TAG");
                    if (TAG.equalsIgnoreCase(getString(R.string.list))) {
                        syncList = (ArrayList<CartItem>)
                                bundle.getSerializable(getResources().getString(R.string.list));
                        // cartItemList and syncList now refer to the same list, so a change
                        // through either is seen through both.
                        cartItemList = syncList;
                        cartManager.setCartItems(cartItemList);

                        // A reply without the list makes syncList null, and this call throws into
                        // the catch, which reports it.
                        if (syncList.size() > 0) {
                            isFromPlaceOrder = false;
                            saveListState();
                            if (cartAdapter != null) {
                                cartAdapter.updateCartItems(syncList, false);
                                // Refreshes the count from the new lines but reuses totalPrice
                                // from the last populateOrderDetails.
                                updateTotals();
                            } else {
                                cartAdapter = new CartAdapter(this, footerView,
                                        syncList, false);
                                itemsRecyclerView.setAdapter(cartAdapter);
                            }
                        } else {
                            showEmptyCart();
                        }
                    }
                }
            } else {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                // Retry goes through SendOrderDetailsDialogListener; Close uses a listener that is
                // given the fragment as well.
                builder.setMessage("Your order could not be processed. Please try again.")
                        .setPositiveButton("Try Again", new SendOrderDetailsDialogListener(this))
                        .setNegativeButton("Close", new NoOpDialogListener(this));
                Dialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception e) {
            (new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName())).execute();
        }
    }

    /**
     * Handles replies to item changes by tag. Update and delete redraw from the DataManager cart
     * on success or show the server message on failure. List clears the pending flag, installs the
     * lines except on the "zepo" platform and always asks for the list again with code 27. The
     * overlay is cleared on every path, including a reply with no TAG.
     */
    void handleItemUpdateResponse(Message msg) {
        try {
            if (isAdded()) {
                Bundle bundle = msg.getData();
                boolean requestStatus = bundle.getBoolean("REQUEST_STATUS");
                if (bundle.containsKey("TAG")) {
                    String TAG = bundle.getString("TAG");
                    if (TAG.equalsIgnoreCase(getString(R.string.update))) {
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                        if (requestStatus) {

                            // Checks cartItemList as it stands before the redraw; showCartItems
                            // then reads the cart again from DataManager.
                            if (cartItemList.size() == 0) {
                                showEmptyCart();
                            } else {
                                showCartItems();
                            }
                            // On success the message is the app's own product_update_to_cart text.
                            // The key's presence matters, not its value.
                            if (bundle.containsKey(getString(R.string.update))) {
                                String message = getResources().getString(R.string.product_update_to_cart);
                                showMessage(message);
                            }
                        } else {
                            if (bundle.containsKey(getString(R.string.update))) {
                                // On failure the text shown is the server's string stored under
                                // the update key.
                                String message = bundle.getString(getString(R.string.update));
                                showMessage(message);
                            }
                        }
                    } else if (TAG.equalsIgnoreCase(getString(R.string.delete))) {

                        if (requestStatus) {

                            if (cartItemList.size() == 0) {
                                showEmptyCart();
                            } else {
                                showCartItems();
                            }

                        } else {

                            if (bundle.containsKey(getString(R.string.delete))) {
                                String message = bundle.getString(getString(R.string.delete));
                                showMessage(message);
                            }
                        }

                        // Cleared after the redraw here, whereas the update branch clears it
                        // before.
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                    } else if (TAG.equalsIgnoreCase(getString(R.string.list))) {
                        cartRequestPending = false;
                        String platform = AppSettings.current.getPlatform();


                        // Platform names are compared ignoring case.
                        if (!platform.equalsIgnoreCase("zepo")) {
                            restoreSyncList(bundle);
                        }
                        Bundle listBundle = new Bundle();
                        listBundle.putString("TAG", getResources().getString(R.string.list));
                        // Code 27 with the list tag is sent even when restoreSyncList found no
                        // list.
                        sendRequest(27, listBundle);
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    transparentView.setVisibility(View.GONE);
                }
            } else {
                // Cleared here too, so a reply that arrives while isAdded() is false does not block
                // later cart requests.
                cartRequestPending = false;
                progressBar.setVisibility(View.GONE);
                transparentView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            (new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName())).execute();
        }
    }

    /**
     * orderDetails takes the order-detail rows. showCartItems then decides whether the list or the
     * empty view shows, from the DataManager cart, so an empty order-detail list can still end
     * with items visible.
     */
    void handleCartListMessage(Message msg) {
        try {
            if (isAdded()) {

                Bundle bundle = msg.getData();
                boolean requestStatus = bundle.getBoolean("REQUEST_STATUS");
                String TAG = bundle.getString("TAG");
                // The && evaluates requestStatus first, so a failed reply never reaches the TAG
                // comparison. A successful reply with no TAG throws into the outer catch.
                if (requestStatus && TAG.equalsIgnoreCase(getString(R.string.list))) {
                    orderDetails = (ArrayList<OrderDetail>) bundle.getSerializable(getResources().getString(R.string.list));
                    try {
                        if (orderDetails != null && orderDetails.size() > 0) {
                            // showCartItems below calls populateOrderDetails again through its new
                            // adapter, so the rows are built twice per reply.
                            populateOrderDetails();
                        } else {
                            showEmptyCart();
                        }

                        showCartItems();

                    } catch (Exception e) {
                        (new ExceptionReporter(getActivity(), e,
                                getResources().getString(R.string.app_id),
                                getResources().getString(R.string.api_key), getClass().getSimpleName())).execute();
                    }
                }
            }
        } catch (Exception exe) {
            (new ExceptionReporter(getActivity(), exe, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName())).execute();
        }
    }

    /**
     * Fetches the whole cart. A white overlay hides the list until the reply, and the request
     * carries send_order_details. Repeat calls while one is pending only log. The views from
     * onCreateView must exist before this runs.
     */
    public void requestCart() {

        if (MainMenuTypeThree.menuItemClicked) {
            // Reset here so that onResume's menu check sees the click only once.
            MainMenuTypeThree.menuItemClicked = false;
        }

        if (!cartRequestPending) {
            Logger.log("cartfrgamentdebug", "Cart Request Sent");
            cartRequestPending = true;
            itemsRecyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setBackgroundColor(Color.WHITE);
            Bundle bundle = new Bundle();
            bundle.putBoolean("send_order_details", true);
            bundle.putString("TAG", getString(R.string.list));
            // Code 9 is shared with removeItem and updateItemQuantity; the list tag is what
            // separates this call.
            sendRequest(9, bundle);
        } else {
            Logger.log("cartfrgamentdebug", "Cart Request Ignored");
        }

    }

    /**
     * Acts on a successful reply whose "ID" equals get_view_type. The boolean under "TAG" is the
     * guest-checkout flag. Guest checkout opens the Checkout container directly. Otherwise a
     * logged-in user either revalidates with code 31 or picks an address under request 300, and a
     * logged-out user goes to login under request 201. A null "ID" throws into the catch.
     */
    void handlePlaceOrder(Message msg) {
        try {
            Bundle bundle = msg.getData();
            if (bundle.getBoolean("REQUEST_STATUS")) {
                if (bundle.getString("ID").equalsIgnoreCase(getString(R.string.get_view_type))) {
                    boolean isGuestCheckoutEnabled = bundle.getBoolean("TAG");
                    if (isGuestCheckoutEnabled) {
                        try {
                            // Item summary string; the result is not used further
                            String itemsString = "";
                            for (int i=0; i<cartItemList.size(); i++) {
                                CartItem cartItem = cartItemList.get(i);
                                String id = cartItem.getProduct().getId();
                                // The sale price of the chosen variant is used unless it is 0 or
                                // less. A sale price of 0 with a list price of 19.99 yields 19.99.
                                float unitPrice = cartItem.getProduct().getVariants().get(cartItem.getVariantIndex()).getSalePrice();
                                if (unitPrice <= 0f) {
                                    unitPrice = cartItem.getProduct().getVariants().get(cartItem.getVariantIndex()).getPrice();
                                }
                                String price = AppUtils.formatDecimal( ""+unitPrice );
                                int quantity = cartItem.getQuantity();
                                String itemString = "";
                                // Only the first item omits the leading underscore. Items A (price
                                // p1, quantity 2) and B (price p2, quantity 1) give
                                // pId_A_p_p1_q_2_pId_B_p_p2_q_1, and with the suffix added below,
                                // ..._oId_0.
                                if (i == 0) {
                                    itemString = "pId_" + id + "_p_" + price + "_q_" + quantity;
                                } else {
                                    itemString = "_pId_" + id + "_p_" + price + "_q_" + quantity;
                                }
                                itemsString += ((TextUtils.isEmpty(itemsString)) ? "" : "") + itemString;
                            }

                            if (!TextUtils.isEmpty(itemsString)) {
                                itemsString += "_";
                                itemsString += "oId_" +  0;
                            }
                            try {
                                // The long cast drops the fraction, so a total of 95.75 is tracked
                                // as 95. A tracking failure is printed and checkout still
                                // proceeds.
                                AppUtils.trackEvent(getString(R.string.platform_place_order), getString((R.string.action_place_order)),
                                        AppSettings.current.getLabelPrefix() + "_" + AppUtils.getLabelSuffix(), (long) totalPrice, "order_placed_payment_pending_click");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Builds {"feature_name":"Checkout","container_id":"1"} for
                            // MainActivityContainer, with the amount sent as a float extra and the
                            // order id fixed at "0".
                            JSONObject container = new JSONObject();
                            container.put("feature_name", "Checkout");
                            container.put("container_id", "1");
                            Intent intent = new Intent(getActivity().getApplicationContext(), MainActivityContainer.class);
                            intent.putExtra("feature_details", container.toString());
                            intent.putExtra("payment_amount", totalPrice);
                            intent.putExtra("orderId", "0");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                        } catch (Exception exe) {
                            (new ExceptionReporter(getActivity(), exe,
                                    getResources().getString(R.string.app_id),
                                    getResources().getString(R.string.api_key), getClass().getSimpleName())).execute();
                        }
                    } else {
                        // Defaults to logged out when the reply carries no login key.
                        boolean isUserLogedIn = false;
                        if (bundle.containsKey(getString(R.string.is_user_loged_in))) {
                            isUserLogedIn = bundle.getBoolean(getString(R.string.is_user_loged_in));
                        }

                        if (isUserLogedIn) {
                            // A non-empty cartValid means validation already ran once. The cart is
                            // then revalidated with code 31 instead of reopening the address
                            // screen.
                            if (!TextUtils.isEmpty(cartValid)) {
                                progressBar.setVisibility(View.VISIBLE);
                                transparentView.setVisibility(View.VISIBLE);
                                transparentView.setBackgroundColor(Color.TRANSPARENT);
                                Bundle b = new Bundle();
                                b.putString("TAG", getString(R.string.list));
                                b.putBoolean("send_order_details", true);
                                sendRequest(31, b);
                            } else {
                                // Item summary string; the result is not used further
                                String itemsString = "";
                                for (int i=0; i<cartItemList.size(); i++) {
                                    CartItem cartItem = cartItemList.get(i);
                                    String id = cartItem.getProduct().getId();
                                    float unitPrice = cartItem.getProduct().getVariants().get(cartItem.getVariantIndex()).getSalePrice();
                                    if (unitPrice <= 0f) {
                                        unitPrice = cartItem.getProduct().getVariants().get(cartItem.getVariantIndex()).getPrice();
                                    }
                                    String price = AppUtils.formatDecimal( ""+unitPrice );
                                    int quantity = cartItem.getQuantity();
                                    String itemString = "";
                                    if (i == 0) {
                                        itemString = "pId_" + id + "_p_" + price + "_q_" + quantity;
                                    } else {
                                        itemString = "_pId_" + id + "_p_" + price + "_q_" + quantity;
                                    }
                                    itemsString += ((TextUtils.isEmpty(itemsString)) ? "" : "") + itemString;
                                }

                                if (!TextUtils.isEmpty(itemsString)) {
                                    itemsString += "_";
                                    itemsString += "oId_" +  0;
                                }

                                try {
                                    AppUtils.trackEvent(getString(R.string.platform_place_order), getString((R.string.action_place_order)),
                                            AppSettings.current.getLabelPrefix() + "_" + AppUtils.getLabelSuffix(), (long) totalPrice, "order_placed_payment_pending_click");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Request code 300, whose result onActivityResult reads for
                                // cartValid, the validate list and the address.
                                Intent intent = new Intent(activity, MyAddressesActivity.class);
                                startActivityForResult(intent, 300);
                                getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                            }
                        } else {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.putExtra("isFromPlaceOrder", true);
                            intent.putExtra("is_guest_login", true);
                            // Request code 201, flagged as coming from place order with guest
                            // login allowed.
                            startActivityForResult(intent, 201);
                            getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }
    }

    /**
     * Branches on requestCode alone; resultCode is never read. Each branch needs data or
     * DataManager to supply its values. An exception anywhere is reported, and the rest of the
     * branch is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            if (requestCode == 201) {
                if (data != null) {

                    int action = data.getIntExtra("login", 0);
                    // A login result of 10 from the place-order login takes no action here.
                    if (action == 10) {

                    }
                }
            } else if (requestCode == 303) {
                if (data != null) {
                    int action = data.getIntExtra("login", 0);
                    if (action == 10) {
                        // After a login result of 10, the coupon still in the field is applied, as
                        // in the logged-in path of handleLoginCheck.
                        applyCoupon(couponEditText.getText().toString().trim());
                    }
                }
            } else if (requestCode == 300) {
                if (data != null) {
                    if (data.hasExtra(getString(R.string.cartValid))) {
                        cartValid = data.getStringExtra(getString(R.string.cartValid));

                        // Only "false" acts. Any other value, "true" included, is just stored in
                        // cartValid for handlePlaceOrder.
                        if (cartValid.equalsIgnoreCase("false")) {
                            // Not null here, because hasExtra has just confirmed at least one
                            // extra.
                            Bundle b = data.getExtras();
                            validateList = (ArrayList<CartItem>)
                                    b.getSerializable(getString(R.string.validate_list));
                            // Cleared so that a later 302 result does not pick up this stale list.
                            DataManager.getInstance(activity).setValidateList(null);
                            selectedAddress = (Address) b.getSerializable(getString(R.string.add));
                            Bundle bundle = new Bundle();
                            bundle.putString("TAG", getString(R.string.list));
                            bundle.putBoolean("send_order_details", true);
                            sendRequest(30, bundle);
                            showValidatedItems();
                            // The coupon entry row is reset and both code fields are blanked,
                            // because the cart changed after validation.
                            enterCouponView.setVisibility(View.VISIBLE);
                            appliedCouponView.setVisibility(View.GONE);
                            couponEditText.setText("");
                            appliedCouponTextView.setText("");
                        }
                    }
                }


            } else if (requestCode == 302) {

                if (data != null) {
                    selectedAddress = (Address) data.getSerializableExtra(getString(R.string.add));
                } else {
                    // Without an extra, the address is taken from DataManager's static slot, which
                    // is emptied so the same value is used only once.
                    Address address = DataManager.getSelectedAddress();
                    if (address != null) {
                        selectedAddress = address;
                        DataManager.setSelectedAddress(null);
                    }
                }

                DataManager dataManager = DataManager.getInstance(activity);
                // Taken and then cleared, so each validate list is shown in the dialog at most
                // once.
                validateList = dataManager.getValidateList();
                dataManager.setValidateList(null);
                Bundle bundle = new Bundle();
                bundle.putString("TAG", getString(R.string.list));
                bundle.putBoolean("send_order_details", true);
                // Code 30 with the list tag refreshes the cart after confirmation returns, on
                // every 302 result.
                sendRequest(30, bundle);
                showValidatedItems();
                enterCouponView.setVisibility(View.VISIBLE);
                appliedCouponView.setVisibility(View.GONE);
                couponEditText.setText("");
                appliedCouponTextView.setText("");

            }
        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(activity, e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName());
            exception.execute();
        }
    }

    /**
     * Collects the products whose update-message list is non-empty and shows them in a dialog.
     * Three lines of which one has messages give a one-row dialog; none give no dialog.
     */
    private void showValidatedItems() {
        if (validateList != null && validateList.size() > 0) {
            ArrayList<Product> temp = new ArrayList<>();
            for (int i = 0; i < validateList.size(); i++) {
                Product item = validateList.get(i).getProduct();
                if (item.getUpdateMessages() != null && item.getUpdateMessages().size() > 0) {
                    temp.add(item);
                }
            }

            if (temp.size() > 0) {
                showUpdateCartDialog(temp);
            }
        }
    }

    /**
     * Hides the total bar, list, price details and place-order bar and shows the empty view, the
     * reverse of the visibilities set by updateTotals.
     */
    void showEmptyCart() {
        ((RelativeLayout) cartView.findViewById(R.id.layout_item_rupees)).setVisibility(View.GONE);
        if (itemsRecyclerView != null) {
            itemsRecyclerView = (RecyclerView)
                    cartView.findViewById(R.id.layout_shopping_cart_items);
        }

        itemsRecyclerView.setVisibility(View.GONE);
        ((RelativeLayout) footerView.findViewById(R.id.layout_price_details)).setVisibility(View.GONE);
        ((RelativeLayout) cartView.findViewById(R.id.layout_place_order)).setVisibility(View.GONE);
        ((RelativeLayout) cartView.findViewById(R.id.shopping_cart_page_empty_RelativeLayout))
                .setVisibility(View.VISIBLE);
    }

    /**
     * Sends a delete for the line at position with code 9, the delete tag and the item itself;
     * handleItemUpdateResponse acts on a delete-tagged reply. An invalid position throws at get,
     * before the overlay is shown, and the catch reports it.
     */
    public void removeItem(int position) {
        try {
            CartItem cartItem = cartItemList.get(position);

            progressBar.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setBackgroundColor(Color.TRANSPARENT);

            Bundle bundle = new Bundle();
            bundle.putBoolean("send_order_details", true);
            bundle.putString("TAG", getString(R.string.delete));
            bundle.putSerializable(getString(R.string.cart_item), cartItem);
            sendRequest(9, bundle);
        } catch (Exception e) {
            ExceptionReporter exception = new ExceptionReporter(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            exception.execute();
        }
    }

    /**
     * Asks before removing. RemoveItemConfirmListener receives the position and the cancel
     * listener receives only the fragment.
     */
    void confirmRemoveItem(int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.should_remove_item_cart)
                .setPositiveButton(getString(R.string.yes_button),
                        new RemoveItemConfirmListener(this, position))
                .setNegativeButton(
                        getResources().getString(R.string.cancel),
                        new RemoveItemCancelListener(this));
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The parameter holds Products and hides the CartItem field of the same name.
     * setCancelable(false) stops the back key and outside taps from closing the dialog, which
     * leaves the header button's listener as the way out.
     */
    private void showUpdateCartDialog(ArrayList<Product> validateList) {
        final Dialog dialog = new Dialog(activity);
        // The window feature must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_cart);
        dialog.setCancelable(false);

        TextView headerText = (TextView) dialog.findViewById(R.id.header_msg_textview);
        ListView listView = (ListView) dialog.findViewById(R.id.updatecart_listview);
        Button headerButton = (Button) dialog.findViewById(R.id.header_msg_Button);
        headerButton.setOnClickListener(new UpdateDialogHeaderListener(this, dialog));
        CartItemsAdapter updateCartItemsAdapter = new CartItemsAdapter(this, validateList);
        listView.setAdapter(updateCartItemsAdapter);

        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Code 31 with the validate tag, which matches the tag that handleValidateResponse checks.
     * handlePlaceOrder sends the same code with the list tag instead.
     */
    final void requestValidation() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.validate));
        bundle.putBoolean("send_order_details", true);
        sendRequest(31, bundle);
    }

    /**
     * Not wrapped in try, so an invalid position throws out of this method before the overlay is
     * shown. The new quantity travels under "ID" alongside the item.
     */
    public void updateItemQuantity(int position, int quantity) {
        // The position indexes cartItemList and must match the adapter's current rows.
        CartItem item = cartItemList.get(position);
        progressBar.setVisibility(View.VISIBLE);
        transparentView.setVisibility(View.VISIBLE);
        transparentView.setBackgroundColor(Color.TRANSPARENT);

        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.update));
        bundle.putInt("ID", quantity);
        bundle.putBoolean("send_order_details", true);
        bundle.putSerializable(getString(R.string.cart_item), item);
        // Same code 9 as requestCart and removeItem; the update tag picks the update branch in
        // handleItemUpdateResponse.
        sendRequest(9, bundle);
    }

}
