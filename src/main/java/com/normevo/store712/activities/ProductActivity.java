/*
 * Runs a product list screen that fills a RecyclerView page by page through requests to a bound
 * service. Loading starts only once onServiceBound runs. A search intent brings a finished list
 * with it. A category first asks for sort types, and handleSortTypesResult then calls loadProducts
 * for the first page. Each page reply in handleMoreProductsResult appends to products, sets
 * productsEnd and stores the reply's TAG in requestTag, which the next loadProducts sends back.
 * Most steps read and write the shared fields loading, productsEnd, requestTag, selectedSortIndex,
 * filtered and filters. A filter result from onActivityResult restarts paging with the chosen
 * filters.
 */
package com.normevo.store712.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store712.R;
import com.normevo.store712.bridge.AppConfigManager;

import java.util.ArrayList;

import plobalapps.android.baselib.common.ErrorReportTask;

/**
 * Product listing screen for a category or for search results. Products show in a two-column grid
 * or a one-column list. Pages, sort types and filters are requested with replyMessenger, which
 * wraps ProductMessageHandler, and the replies land in the handle* methods.
 */
public class ProductActivity extends BaseActivity {
    RecyclerView productRecyclerView;
    GridLayoutManager gridLayoutManager;
    GridLayoutManager listLayoutManager;
    ProgressBar progressBar;
    plobalapps.android.baselib.models.CategoryModel category;
    private LinearLayout sortLayout = null;
    private LinearLayout filterLayout = null;
    TextView sortText = null;
    TextView filterText = null;
    LoadMoreClickListener sortClickListener = null;
    AlertDialog sortDialog = null;
    ProductFilterClickListener filterClickListener = null;
    /**
     * Index into sortTypes of the chosen sort, or -1 for none; loadProducts, updateSortButtonColor
     * and showSortDialog all test it against -1.
     */
    int selectedSortIndex = -1;
    /**
     * Products shown so far. handleSearchIntent and handleProductsResult replace it whole, and
     * handleMoreProductsResult appends each page to it; its last element goes out as the paging
     * cursor.
     */
    ArrayList<plobalapps.android.baselib.models.ProductModel> products = null;
    /**
     * Filter list last received from the service or returned by the filter screen; sent with every
     * page request once filtered is true.
     */
    ArrayList<plobalapps.android.baselib.models.FilterModel> filters;
    plobalapps.android.baselib.utils.DataManager dataManager;
    ArrayList<plobalapps.android.baselib.models.SortTypeModel> sortTypes = null;
    ProgressBar footerProgress;
    TextView footerEndText;
    /**
     * Starts true to match the two-column gridLayoutManager set in onCreate; onPrepareOptionsMenu
     * reads it to pick the toggle icon.
     */
    boolean gridView = true;
    ProductListAdapter productAdapter = null;
    /**
     * Echo of the TAG from the last page reply, sent back with the next page request; a reply
     * whose TAG is "1" makes handleMoreProductsResult clear the list first.
     */
    private String requestTag = "";
    /**
     * True while a page request is out; handleSortTypesResult starts the first load only when it
     * is false, and every page reply or offline attempt sets it back to false.
     */
    boolean loading = false;
    /**
     * Set from each page reply's "products_end" flag, and set to true for search results; with an
     * empty page it decides between the end footer and asking for the next page.
     */
    boolean productsEnd = false;
    String categoryId = "";
    /**
     * Taken from the category in handleSortTypesResult and sent unchanged as SORT_ORDER with each
     * page request.
     */
    String sortOrder = "";
    private View footerView;
    private boolean showSubtitle = false;
    /**
     * Adapter position that handleCartResult redraws after a cart request succeeds; -1 until
     * something assigns it.
     */
    int pendingPosition = -1;
    /**
     * Becomes true once the filter screen returns a list, and nothing in this class sets it back;
     * while true, page requests carry filters and server filter lists are ignored.
     */
    boolean filtered = false;
    private String title;
    boolean offlineToastShown = false;
    /**
     * False when a page request goes out, true once its reply is handled.
     */
    boolean pageReplyReceived = false;
    public AppConfigManager appConfig;
    RelativeLayout errorScreen;
    private ImageView errorImage;
    private TextView errorTitle;
    private TextView errorDescription;
    private Button retryButton;
    private TextView cartCountText;
    private LinearLayout bottomLayout;
    private LinearLayout buttonsLayout;
    private Messenger replyMessenger;
    private ImageView filterIcon;
    private ImageView sortIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product);

        products = new ArrayList<>();

        title = this.getTitle().toString();

        dataManager = plobalapps.android.baselib.utils.DataManager.getInstance(this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        productRecyclerView = (RecyclerView) findViewById(R.id.product_recyclerview);
        // Two columns in grid mode; the span size lookup decides per position how many of the two
        // columns an item takes.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new ProductSpanSizeLookup(this));
        // List mode is a one-span grid.
        listLayoutManager = new GridLayoutManager(this, 1);
        productRecyclerView.setLayoutManager(gridLayoutManager);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // item changes do not force a full relayout of the view.
        productRecyclerView.setHasFixedSize(true);
        // A single footer view is passed to every ProductListAdapter built in setupProductList. It
        // is inflated unattached (false) so the adapter can place it, once the layout manager is
        // set, so that it keeps its layout params.
        footerView = inflater.inflate(R.layout.home_page_footer, productRecyclerView, false);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.home_screen_collections_popular_product_progress);
        footerEndText = (TextView) footerView.findViewById(R.id.home_screen_collections_popular_product_ends_textview);

        // Registered once here; the same listener stays on the view across every adapter that
        // setupProductList installs.
        productRecyclerView.addOnScrollListener(new ProductScrollListener(this));

        progressBar = (ProgressBar) findViewById(R.id.product_image_progressBar);

        // Built before any request is sent; sendRequest hands this messenger to sendToService so
        // that replies come back to this activity.
        replyMessenger = new Messenger(new ProductMessageHandler(this));

        //Sort Filter
        sortTypes = new ArrayList<>();
        sortLayout = (LinearLayout) findViewById(R.id.linear_layout_sort);
        filterLayout = (LinearLayout) findViewById(R.id.linear_layout_filter);
        sortText = (TextView) findViewById(R.id.textView_sort);
        filterText = (TextView) findViewById(R.id.textView_filter);
        filterIcon = (ImageView) findViewById(R.id.imageview_filter_img);
        sortIcon = (ImageView) findViewById(R.id.imageview_sort_img);
        // Taps on both the sort row and its label go to the same listener.
        sortClickListener = new LoadMoreClickListener(this);
        sortLayout.setOnClickListener(sortClickListener);
        sortText.setOnClickListener(sortClickListener);
        filterClickListener = new ProductFilterClickListener(this);
        filterLayout.setOnClickListener(filterClickListener);
        filterText.setOnClickListener(filterClickListener);

        appConfig = AppConfigManager.getInstance(this);
        //Error state
        errorScreen = (RelativeLayout) findViewById(R.id.error_screen_view);
        errorImage = (ImageView) findViewById(R.id.error_screen_image);
        errorTitle = (TextView) findViewById(R.id.error_screen_title);
        errorDescription = (TextView) findViewById(R.id.error_screen_description);
        retryButton = (Button) findViewById(R.id.error_screen_retry_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        buttonsLayout = (LinearLayout) findViewById(R.id.linear_layout_buttons);
        retryButton.setOnClickListener(new ProductRetryClickListener(this));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_product_grid_list_view);
        MenuItem cartMenuItem = menu.findItem(R.id.action_cart);
        // The icon and title offer the other mode: grid mode shows the list icon and the reverse.
        // Each preparation also logs the current view type, and a tracking exception is only
        // printed so that the menu still builds.
        if (gridView) {
            menuItem.setIcon(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.list_view));
            menuItem.setTitle("list_view");
            try {
                settings.trackEvent(getString(R.string.category_productlist), getString(R.string.action_viewtype), "gridview", 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            menuItem.setIcon(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.grid_view));
            menuItem.setTitle("grid_view");
            try {
                settings.trackEvent(getString(R.string.category_productlist), getString(R.string.action_viewtype), "listview", 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cartMenuItem.setVisible(true);
        // The count label is looked up again on each preparation, and updateCartCount runs after it
        // so the newest view gets the count.
        View actionView = cartMenuItem.getActionView();
        cartCountText = (TextView) actionView.findViewById(R.id.cart_custom_menu_textView);
        // updateCartCount reads dataManager.getCartItems() each time, so the badge shows the cart
        // size at the moment the menu is prepared.
        updateCartCount();
        actionView.setOnClickListener(new ShoppingCartClickListener2(this));
        menuItem.setOnMenuItemClickListener(new ProductViewMenuListener(this));

        return true;
    }

    private void updateCartCount() {
        ArrayList<plobalapps.android.baselib.models.CartItemModel> cartItems = dataManager.getCartItems();
        // When the cart is null, the label keeps whatever text it already had; empty shows 0.
        if (cartCountText != null && cartItems != null) {
            // The count goes through a format string; for example, three cart items put 3 into
            // R.string.product_activity_cart_count.
            cartCountText.setText(String.format(getString(R.string.product_activity_cart_count), cartItems.size()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 carries the chosen filters under the "list" string key. The old products
        // are cleared before the new request, so the next page reply fills an empty list.
        if (requestCode == 100) {
            if (data != null && data.hasExtra(getString(R.string.list))) {
                products.clear();
                filters = (ArrayList<plobalapps.android.baselib.models.FilterModel>) (data.getSerializableExtra(getString(R.string.list)));
                if (session.isNetworkAvailable()) {
                    Bundle bundle = new Bundle();
                    if (category != null) {
                        bundle.putSerializable(getString(R.string.categorymodel), category);
                    }
                    // TAG "0" starts the filtered listing from the beginning; the reply's TAG then
                    // becomes requestTag for later pages.
                    bundle.putString("TAG", String.valueOf(0));
                    bundle.putString("ID", String.valueOf(categoryId));
                    bundle.putSerializable(getString(R.string.filter), filters);
                    sendRequest(5, bundle);
                    progressBar.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    errorScreen.setVisibility(View.GONE);
                    // The reply to this filter request clears the main spinner, and
                    // pageReplyReceived stays false until then.
                    pageReplyReceived = false;
                    // Applying filters drops the chosen sort. updateSortButtonColor then greys the
                    // sort button to match.
                    selectedSortIndex = -1;
                    updateSortButtonColor();
                }
                // These flags are set even when offline, so the next loadProducts call sends the
                // stored filters. loading stays true until a page reply clears it.
                filtered = true;
                loading = true;
                footerEndText.setVisibility(View.GONE);
                // The filter button turns green to show that filters are active.
                filterText.setTextColor(getResources().getColor(R.color.blackish_green));
                filterIcon.setColorFilter(getResources().getColor(R.color.blackish_green));
            }
        }
    }

    /**
     * Colours the sort label and icon green when a sort is chosen and grey when selectedSortIndex
     * is -1; any exception is sent through ErrorReportTask instead of being thrown.
     */
    final void updateSortButtonColor() {
        try {
            if (selectedSortIndex != -1) {
                sortText.setTextColor(getResources().getColor(R.color.blackish_green));
                sortIcon.setColorFilter(getResources().getColor(R.color.blackish_green));
            } else {
                sortText.setTextColor(getResources().getColor(R.color.gray_icon));
                sortIcon.setColorFilter(getResources().getColor(R.color.gray_icon));
            }


    } catch (Exception e) {
        new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
    }
}

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every visible row when the screen comes back, so changes made on another screen
        // are shown.
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        settings.trackScreen(getString(R.string.product_listing_screen));
    }

    final void showSortDialog() {
        // Titles are added in sortTypes order, so the position the dialog reports equals the index
        // into sortTypes that selectedSortIndex holds.
        ArrayList<String> itemValues = new ArrayList<>();
        for (int i = 0; i < sortTypes.size(); i++) {
            itemValues.add(sortTypes.get(i).getTitle());
        }
        final CharSequence[] items = itemValues.toArray(new CharSequence[itemValues.size()]);
        AlertDialog.Builder builder = null;
        // The Material light alert theme is used only on API 21 and above, where that theme
        // exists; older devices get the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.sort));
        // selectedSortIndex marks the pre-checked row; -1 leaves every row unchecked.
        // ProductSortClickListener receives the item titles to handle the choice.
        builder.setSingleChoiceItems(items, selectedSortIndex, new ProductSortClickListener(this, items));
        sortDialog = builder.create();
        // The window animation is set on the created dialog before show(), so it applies to this
        // opening.
        sortDialog.getWindow().getAttributes().windowAnimations = R.style.sortDialogAnimation;
        sortDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            handleSearchIntent(intent);
        }
    }

    /**
     * Shows a ready-made search result list from the intent extras; no page requests follow. If
     * there is no title extra, the current title stays. A null or empty list closes the screen
     * with the same slide-out animation as back.
     */
    private void handleSearchIntent(Intent intent) {
        try {
            if (intent.hasExtra(getString(R.string.title))) {
                title = intent.getStringExtra(getString(R.string.title));
            }
            this.setTitle(title);
            products = (ArrayList<plobalapps.android.baselib.models.ProductModel>) intent.getExtras().getSerializable(getResources().getString(R.string.product_list));
            if (products != null && products.size() > 0) {
                // The delivered list is the whole result: scrolling loads nothing more.
                productsEnd = true;
                setupProductList(false);
                if (products.size() > 0) {
                    if (showSubtitle) {
                        // The subtitle is the item count; for example, 12 results show "12 items".
                        toolbar.setSubtitle(products.size() + " " + "items");
                    }
                    productAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                this.finish();
                this.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        Intent intent = this.getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            handleSearchIntent(intent);
        } else {
            // Category mode: the ID extra becomes categoryId, which every page request sends as
            // "ID".
            categoryId = intent.getStringExtra("ID");
            if (intent.hasExtra(getString(R.string.categorymodel))) {
                category = (plobalapps.android.baselib.models.CategoryModel) intent.getSerializableExtra(getString(R.string.categorymodel));
            }
            if (intent.hasExtra(getString(R.string.title))) {
                title = intent.getStringExtra(getString(R.string.title));
            }
            if (!TextUtils.isEmpty(title)) {
                // The title may contain HTML markup, so it is rendered with Html.fromHtml; a
                // missing or empty title shows as blank.
                this.setTitle(Html.fromHtml(title));
            } else {
                this.setTitle("");
            }
            // The progress bar stays visible until a reply handler hides it.
            progressBar.setVisibility(View.VISIBLE);
            sendRequest(12, new Bundle());
        }

        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.product));
        sendRequest(34, bundle);
    }

    /**
     * Sends one page request to the service. The bundle holds categoryId, the echoed requestTag,
     * the sort as "field+direction" (for example, order field price and direction asc give
     * "price+asc"; null when no sort is chosen or either part is empty), sortOrder, the category,
     * and the last loaded product as the cursor. Filters are added only when filtered is true.
     */
    final void loadProducts() {
        try {
            pageReplyReceived = false;
            if (session.isNetworkAvailable()) {
                loading = true;
                Bundle bundle = new Bundle();
                bundle.putString("ID", String.valueOf(categoryId));
                bundle.putString("TAG", requestTag);
                String sortString = null;
                if (selectedSortIndex != -1) {
                    updateSortButtonColor();
                    if (!TextUtils.isEmpty(sortTypes.get(selectedSortIndex).getOrderField()) && !TextUtils.isEmpty(sortTypes.get(selectedSortIndex).getOrderDirection())) {
                        sortString = sortTypes.get(selectedSortIndex).getOrderField() + "+" + sortTypes.get(selectedSortIndex).getOrderDirection();
                    }
                }
                bundle.putString("ORDER", sortString);
                bundle.putString("SORT_ORDER", sortOrder);
                if (category != null) {
                    bundle.putSerializable(getString(R.string.categorymodel), category);
                }
                if (products != null && products.size() > 0) {
                    // The last product tells the service where the next page starts; with no
                    // products yet, the main spinner shows instead because this is the first page.
                    bundle.putSerializable(getString(R.string.product_list), products.get(products.size() - 1));
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (filtered) {
                    bundle.putSerializable(getString(R.string.filter), filters);
                    sendRequest(5, bundle);
                } else {
                    sendRequest(5, bundle);
                }
            } else {
                // Offline, loading is cleared and the footer is hidden, so a later call can try
                // again; no request goes out.
                showToast(getString(R.string.check_internet));
                loading = false;
                footerProgress.setVisibility(View.GONE);
                footerEndText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    public void sendRequest(int request_type, Bundle bundle) {
        // Every outgoing request goes through the same replyMessenger, so all replies come back to
        // ProductMessageHandler.
        sendToService(request_type, bundle, replyMessenger);
    }

    void handleCartResult(Message message) {
        try {
            Bundle data = message.getData();
            if (data.getBoolean("REQUEST_STATUS")) {
                // Redraws only the one row at pendingPosition, not the whole list.
                productAdapter.notifyItemChanged(pendingPosition);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Stores the sort types and shows the sort bar only when there is at least one type and the
     * network is up. It preselects the first type whose sort key appears inside the category's
     * sort order, then starts the first page load if none is in flight; otherwise it shows the
     * no-connection error.
     */
    void handleSortTypesResult(Message message) {
        try {
            Bundle data = message.getData();
            if (data.getBoolean("REQUEST_STATUS")) {
                sortTypes = (ArrayList<plobalapps.android.baselib.models.SortTypeModel>) data.getSerializable(getResources().getString(R.string.avail_soting_type_list));
                if (sortTypes.size() > 0 && session.isNetworkAvailable()) {
                    sortLayout.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    sortLayout.setVisibility(View.GONE);
                }
                // Relies on category having been read from the intent in onServiceBound.
                sortOrder = category.getSortOrder();
                if (!TextUtils.isEmpty(sortOrder)) {
                    for (int i = 0; i < sortTypes.size(); i++) {
                        plobalapps.android.baselib.models.SortTypeModel sortType = sortTypes.get(i);
                        // The match uses substring containment and stops at the first hit, so with
                        // keys "price" and "price_desc" in that order, an order string containing
                        // "price_desc" selects "price".
                        if (sortOrder.contains(sortType.getSortKey())) {
                            selectedSortIndex = i;
                            break;
                        }
                    }
                }
                if (!loading && session.isNetworkAvailable()) {
                    loadProducts();
                    // Set here as well as inside loadProducts, so a second sort-type reply cannot
                    // start a duplicate first load.
                    loading = true;
                } else {
                    progressBar.setVisibility(View.GONE);
                    showErrorState(getString(R.string.check_internet));
                }
            } else {
                sortLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Uses only replies whose TAG equals the "list" string. Once the user has applied filters,
     * server lists are ignored so that the chosen filters are kept. An empty list hides the filter
     * button, and a null list leaves it as it is.
     */
    void handleFilterResult(Message message) {
        try {
            Bundle data = message.getData();
            if (data.getString("TAG").equalsIgnoreCase(getString(R.string.list))) {
                if (!filtered) {
                    filters = (ArrayList<plobalapps.android.baselib.models.FilterModel>) data.getSerializable(getString(R.string.list));
                    if (filters != null && filters.size() == 0) {
                        filterLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Shows or hides the filter button from the reply's filter flag. The bottom bars are shown
     * only when the network is up as well.
     */
    void handleFilterVisibility(Message message) {
        try {
            Bundle data = message.getData();
            if (data.getBoolean("REQUEST_STATUS")) {
                if (data.getBoolean(getString(R.string.filter))) {
                    filterLayout.setVisibility(View.VISIBLE);
                    if (session.isNetworkAvailable()) {
                        buttonsLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    filterLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Replaces the whole product list with the reply's list, reuses the adapter if one exists, and
     * jumps back to the top. A failed reply only hides the spinner.
     */
    final void handleProductsResult(Message message) {
        try {
            Bundle data = message.getData();
            boolean status = data.getBoolean("REQUEST_STATUS");
            progressBar.setVisibility(View.GONE);
            productRecyclerView.setVisibility(View.VISIBLE);
            if (status) {
                products = (ArrayList<plobalapps.android.baselib.models.ProductModel>) data.getSerializable(getResources().getString(R.string.product_list));
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                } else {
                    setupProductList(false);
                }
                productRecyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    final void handleMoreProductsResult(Message message) {
        // These run before the try block, so the spinner is hidden and the list is shown even if
        // reading the reply throws.
        pageReplyReceived = true;
        progressBar.setVisibility(View.GONE);
        productRecyclerView.setVisibility(View.VISIBLE);
        try {
            Bundle data = message.getData();
            boolean status = data.getBoolean("REQUEST_STATUS");
            // Cleared as soon as a reply arrives, so the next scroll or retry can request another
            // page.
            loading = false;
            footerProgress.setVisibility(View.GONE);
            if (status) {
                ArrayList<plobalapps.android.baselib.models.ProductModel> newProducts = (ArrayList<plobalapps.android.baselib.models.ProductModel>) data.getSerializable(getResources().getString(R.string.product_list));
                productsEnd = data.getBoolean("products_end");
                requestTag = data.getString("TAG");
                // TAG "1" means the listing starts over: the old products are dropped and the view
                // returns to the top before the new page is appended.
                if ("1".equals(requestTag)) {
                    products.clear();
                    setupProductList(false);
                    productRecyclerView.scrollToPosition(0);
                }
                if (newProducts != null && newProducts.size() > 0) {
                    errorScreen.setVisibility(View.GONE);
                    products.addAll(newProducts);
                    setupProductList(false);
                } else if (products != null && products.size() >= 1) {
                    if (productsEnd) {
                        footerEndText.setVisibility(View.VISIBLE);
                        footerEndText.setText(getString(R.string.product_list_end));
                    } else {
                        loadProducts();
                        footerProgress.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty page with nothing loaded ends in the empty state when productsEnd
                    // is true, with a message that depends on whether filters are applied, and the
                    // retry button and bottom bars are hidden.
                    if (productsEnd) {
                        showEmptyState((filtered ? "Currently there are no products available " +
                                "for the applied filter." : "Currently there are no products available " +
                                "in this category."));
                        retryButton.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        loadProducts();
                        footerProgress.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // A failure without a message key changes nothing on screen. With a message,
                // loaded products get an inline error in the footer, and an empty list gets the
                // full error screen.
                if (data.containsKey(getString(R.string.message))) {
                    String error = data.getString(getString(R.string.message));

                    if (products != null && products.size() >= 1) {
                        footerProgress.setVisibility(View.GONE);
                        footerEndText.setVisibility(View.VISIBLE);
                        footerEndText.setText(R.string.popular_product_end_error);
                    } else {
                        showErrorState(error);
                    }
                }
            }
            // When the reply carries a filter flag, the filter button turns green if it is true
            // and grey if it is false.
            if (data.containsKey(getString(R.string.filter))) {
                if (data.getBoolean(getString(R.string.filter))) {
                    filterText.setTextColor(getResources().getColor(R.color.blackish_green));
                    filterIcon.setColorFilter(getResources().getColor(R.color.blackish_green));
                } else {
                    filterText.setTextColor(getResources().getColor(R.color.gray_icon));
                    filterIcon.setColorFilter(getResources().getColor(R.color.gray_icon));
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        // Runs after the empty-state branch hid the bars, so a filtered listing always keeps its
        // sort and filter bars and the user can change the filters.
        if (filtered) {
            buttonsLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the current products. forcedRefresh, or having no adapter yet, builds a new
     * ProductListAdapter with the shared footer view; otherwise the existing adapter is only
     * notified. An empty or null list hides the RecyclerView.
     */
    void setupProductList(boolean forcedRefresh) {
        if (products != null && products.size() > 0) {
            if (productAdapter != null && !forcedRefresh) {
                productAdapter.notifyDataSetChanged();
            } else {
                productAdapter = new ProductListAdapter(this, footerView, this);
                productRecyclerView.setAdapter(productAdapter);
            }
            productRecyclerView.setVisibility(View.VISIBLE);
            if (showSubtitle) {
                toolbar.setSubtitle(products.size() + " " + "items");
            }
        } else {
            productRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error screen as a plain message, with the image and title hidden and the bottom
     * bars left as they are; an empty text keeps the previous description.
     */
    private void showEmptyState(String text) {
        errorScreen.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        errorDescription.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            errorDescription.setText(text);
        }
    }

    /**
     * Shows the full error screen with image, title and description and hides the bottom bars; an
     * empty text keeps the previous description.
     */
    void showErrorState(String text) {
        errorScreen.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.VISIBLE);
        errorTitle.setVisibility(View.VISIBLE);
        errorDescription.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            errorDescription.setText(text);
        }
    }
}
