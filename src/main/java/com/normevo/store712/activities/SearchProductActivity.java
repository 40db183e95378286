/*
 * Shows a list of product categories and, once the user searches, swaps it for a two-column grid
 * of matching products. Requests go to a bound service through sendRequest with a numeric id, and
 * each reply comes back on ResponseHandler, which picks the handler by that id. When the service
 * binds, the activity asks for pagination info (34) and then shows cached categories or requests
 * them (4). Search replies (7) add pages to the shared products list, driven by searchTag and
 * productsEnd. Replies whose keyword no longer matches the search field are dropped, so a slow
 * earlier reply cannot overwrite newer results.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store712.R;
import com.normevo.store712.adapters.CategoryListAdapter;
import com.normevo.store712.bridge.AppConfigManager;

import java.util.ArrayList;

import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ExceptionReporter;
import plobalapps.android.baselib.models.Category;
import plobalapps.android.baselib.models.Product;

public class SearchProductActivity extends BaseActivity2 {

    RecyclerView productList;
    ProductAdapter productAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Holds search results across pages; it is cleared only when a reply with products carries TAG
     * "1", otherwise each page is appended.
     */
    ArrayList<Product> products;
    ProgressBar progressBar;
    protected SharedPreferences preferences;
    ArrayList<Category> categories;
    DataManager dataManager;
    ExpandableListView categoriesList;

    private Messenger messenger;
    private ImageView backArrowView;
    AppConfigManager configManager;
    /**
     * Set while a category request is outstanding or after a failed product-category reply, and
     * cleared whenever categories are bound.
     */
    boolean loadingMore;
    private View loadMoreFooter;
    ProgressBar loadMoreProgress;
    private CategoryListAdapter categoryAdapter = null;
    /**
     * The list the category adapter holds. It is final and refilled in place by bindCategories, so
     * the adapter's reference to it stays valid.
     */
    private final ArrayList<Category> shownCategories = new ArrayList<Category>();
    private CollectionUpdateReceiver searchReceiver;
    /**
     * Row of the product grid to refresh when an item-update reply succeeds; -1 means no row, and
     * handleItemUpdate then does nothing.
     */
    int pendingPosition = -1;
    EditText searchEditText;
    private boolean searchPending = false;
    ImageView searchIconView;
    ImageView closeIconView;
    private RelativeLayout noRecentSearchLayout;

    Handler handler = null;
    Runnable refreshTask = null;
    private View footerView;
    /**
     * Taken from a successful pagination reply (34); it decides whether requests 39 and 40 are
     * sent at all.
     */
    boolean hasMorePages = false;
    TextView footerEndText;
    ProgressBar footerProgress;
    boolean offlineToastShown = false;
    /**
     * Copied from each successful search reply; when true, an empty page stops further product
     * requests instead of asking for the next one.
     */
    boolean productsEnd = false;
    /**
     * True from sending request 7 until a reply for the current keyword arrives or the network
     * check fails.
     */
    boolean loadingProducts = false;
    /**
     * Page tag sent with every search request and replaced by the TAG of each successful reply; a
     * reply tagged "1" with products clears the list first.
     */
    String searchTag = "0";
    boolean gridView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_product);

        // Created here but registered only between onResume and onPause, so category broadcasts
        // are received only while the screen is in the foreground.
        searchReceiver = new CollectionUpdateReceiver(SearchProductActivity.this);
        preferences = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);

        products = new ArrayList<Product>();
        categoriesList = (ExpandableListView) findViewById(R.id.search_categories_ExpandableListView);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as the category list's footer; its progress bar is
        // hidden whenever a category reply arrives.
        loadMoreFooter = inflater.inflate(R.layout.load_more_footer, null);
        categoriesList.addFooterView(loadMoreFooter);
        loadMoreProgress = (ProgressBar) loadMoreFooter.findViewById(R.id.load_more_progressBar);
        dataManager = DataManager.getInstance(this);
        // Every request passes this messenger, so service replies are delivered to
        // ResponseHandler, which was created on the main thread and updates views there.
        messenger = new Messenger(new ResponseHandler());

        backArrowView = (ImageView) findViewById(R.id.search_product_backarrow_imageview);
        backArrowView.setColorFilter(getResources().getColor(R.color.button_search_back));

        configManager = AppConfigManager.getInstance(this);
        refreshTask = new SearchProductRunnable(this);

        backArrowView.setOnClickListener(new BackClickListener(this));
        searchIconView = (ImageView) findViewById(R.id.search_product_searchicon_imageview);
        searchIconView.setColorFilter(getResources().getColor(R.color.button_search_back));
        closeIconView = (ImageView) findViewById(R.id.search_product_closeicon_imageview);
        closeIconView.setColorFilter(getResources().getColor(R.color.button_search_back));
        closeIconView.setOnClickListener(new ClearSearchClickListener(this));
        searchEditText = (EditText) findViewById(R.id.search_product_search_edittext);
        // Keeps the keyboard closed when the screen opens, so the category list is visible first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        noRecentSearchLayout = (RelativeLayout) findViewById(R.id.search_product_no_recent_search_relativelayout);


        handler = new Handler();

        searchEditText.setOnClickListener(new SearchFieldClickListener(this));

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

        productList = (RecyclerView) findViewById(R.id.search_product_productlist_listview);
        // Two columns; the span-size lookup decides, item by item, how many of the two columns
        // each one takes.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new ProductSpanSizeLookup2(this));
        productList.setLayoutManager(gridLayoutManager);
        // Lets RecyclerView skip re-measuring itself when items change, because the list's own
        // size does not depend on its contents.
        productList.setHasFixedSize(true);
        // Inflated with the list as parent, once it has its layout manager, so the footer keeps
        // its layout params.
        footerView = inflater.inflate(R.layout.home_page_footer, productList, false);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.home_screen_collections_popular_product_progress);
        footerEndText = (TextView) footerView.findViewById(R.id.home_screen_collections_popular_product_ends_textview);

        progressBar = (ProgressBar) findViewById(R.id.search_product_progressbar);
        // Attached before any adapter exists; the grid only gets an adapter in showProductGrid.
        productList.addOnScrollListener(new ProductScrollListener2(this));


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void onResume(){
        super.onResume();

        // The adapter exists only after the first results are shown; the refresh lets rows reflect
        // changes made while the screen was paused.
        if(productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        AnalyticsTracker.trackScreen(getString(R.string.search_product_screen));
        // Paired with unregisterReceiver in onPause; both must stay in these matching lifecycle
        // calls so the receiver is never registered twice or unregistered while absent.
        registerReceiver(searchReceiver, new IntentFilter("category_broadcast"));
    }

    @Override
    protected void onPause(){
        super.onPause();
        unregisterReceiver(searchReceiver);
    }

    /**
     * Binds cached categories if there are any. With an empty cache it asks for request 39 only
     * when the pagination reply reported more pages. For example, with an empty cache and
     * hasMorePages false, the spinner is shown, then hidden, and nothing is sent.
     */
    final void bindCachedCategories(){
        categories = dataManager.getCategories();
        progressBar.setVisibility(ProgressBar.GONE);
        if(categories == null || categories.size() == 0){
            progressBar.setVisibility(ProgressBar.VISIBLE);
            if(hasMorePages) {
                sendRequest(39, null);
            }else{
                progressBar.setVisibility(ProgressBar.GONE);
            }
        } else {
            progressBar.setVisibility(ProgressBar.GONE);
            bindCategories();
        }
    }

    /**
     * Offline, nothing happens: no spinner and no request. Online, request 4 is sent and its reply
     * reaches handleCollectionResponse.
     */
    private void requestCategories() {
        if (NetworkHelper.isNetworkAvailable()) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            sendRequest(4, null);
            loadingMore = true;
        }
    }

    /**
     * Unlike requestCategories, this sends request 4 without a spinner and without setting
     * loadingMore.
     */
    final void refreshCategories(){
        categories = dataManager.getCategories();
        if(categories == null || categories.size() == 0){
            // categories not stored yet
            if(NetworkHelper.isNetworkAvailable()) {
                sendRequest(4, null);
            }
        } else {
            categoriesList.setVisibility(ListView.VISIBLE);
        }
    }


    /**
     * Called after every category reply, so it must keep the adapter in step with the store's
     * current list without building a new adapter each time.
     */
    final void bindCategories() {
        loadingMore = false;
        progressBar.setVisibility(ProgressBar.GONE);
        // The adapter is created once over shownCategories. The store replaces its list with each
        // page, so each call refills shownCategories from the store's current list.
        categories = dataManager.getCategories();
        shownCategories.clear();
        shownCategories.addAll(categories);
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryListAdapter(this, shownCategories);
            categoriesList.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }

        // The listeners are set on each call and replace the ones set before, so repeated binds do
        // not stack them.
        categoriesList.setOnScrollListener(new GridScrollListener(this));

        categoriesList.setOnGroupClickListener(new SearchCategoryGroupClickListener(this));
        categoriesList.setOnChildClickListener(new CategoryChildClickListener(this));

    }

    /**
     * The reply comes back with msg.what equal to reqID, which is how ResponseHandler chooses a
     * handler.
     */
    public void sendRequest(int reqID, Bundle data) {
        sendToService(reqID, data, messenger);
    }


    /**
     * Only a successful reply overwrites hasMorePages; on failure it keeps its earlier value,
     * which starts as false.
     */
    void handlePaginationResponse(Message msg){
        try {
            Bundle data = msg.getData();
            boolean success = data.getBoolean("REQUEST_STATUS");
            if(success){
                hasMorePages = data.getBoolean(getString(R.string.is_pagination));
            }
        }
        catch (Exception e)
        {
            new ExceptionReporter(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * On success the categories are bound. On failure request 40 is sent, but only if more pages
     * were reported, and its reply is handled like request 4.
     */
    void handleProductResponse(Message msg) {
        Bundle data = msg.getData();
        boolean success = data.getBoolean("REQUEST_STATUS");
        if(success) {
            data.getInt("collection_size");
            loadingMore = false;
            progressBar.setVisibility(ProgressBar.GONE);
            loadMoreProgress.setVisibility(ProgressBar.GONE);
            bindCategories();
        } else {
            loadingMore = true;
            if(hasMorePages) {
                sendRequest(40, null);
            }
        }
    }

    /**
     * Binds on failure as well as on success, so the list shows whatever the store holds even when
     * the request failed.
     */
    final void handleCollectionResponse(Message msg){
        Bundle data = msg.getData();
        boolean success = data.getBoolean("REQUEST_STATUS");
        progressBar.setVisibility(ProgressBar.GONE);
        loadMoreProgress.setVisibility(ProgressBar.GONE);
        if(success) {
            data.getInt("collection_size");
        }
        loadingMore = false;
        bindCategories();
    }

    final void handleItemUpdate(Message msg) {
        try {
            Bundle data = msg.getData();
            boolean success = data.getBoolean("REQUEST_STATUS");
            if(success){
                // Refreshes only the product row at pendingPosition, and only after a row
                // has been chosen.
                if(productAdapter != null && pendingPosition != -1){
                    productAdapter.notifyItemChanged(pendingPosition);
                }
            }
        } catch( Exception e ) {
            new ExceptionReporter(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }

    }

    /**
     * Takes one search reply. It updates paging state, then, only if the reply's keyword still
     * matches the field, shows results, asks for the next page, or shows the end or no-result
     * state.
     */
    final void handleSearchResponse(Message msg) {
        try {
            Bundle data = msg.getData();
            boolean success = data.getBoolean("REQUEST_STATUS");

			/* Filtering out unnecessary requests. Because of the delay in response, sometimes previous request results come last after
			 * latest request.
			 */

            String key ="";
            // A reply without a keyword leaves key empty, so it matches only an empty search
            // field.
            if(data.containsKey(getString(R.string.keywords))){
                key = data.getString(getString(R.string.keywords));
            }
            footerProgress.setVisibility(ProgressBar.GONE);


            if(success){
                // productsEnd and searchTag are updated from every successful reply, even a stale
                // one whose keyword is then ignored below.
                productsEnd = data.getBoolean("products_end");
                searchTag = data.getString("TAG");
                ArrayList<Product> foundProducts = (ArrayList<Product>) data.getSerializable(this.getResources().getString(R.string.product_list));

                // The comparison ignores case: a reply for "Shoe" counts while the field reads
                // "shoe", but one for "shoe" is dropped once the field reads "shoes".
                if(key.equalsIgnoreCase(searchEditText.getText().toString())){

                    try {
                        AnalyticsTracker.trackEvent(getString(R.string.platform_engagement), getString(R.string.action_search_products), AppGlobals.INSTANCE.getAnalyticsPrefix() + "_" + searchEditText.getText().toString(), 1, "in_app_searches");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    footerProgress.setVisibility(ProgressBar.GONE);
                    loadingProducts = false;
                    progressBar.setVisibility(ProgressBar.GONE);

                    // With a non-empty page, TAG "1" replaces the list and any other tag appends
                    // the page to it.
                    if(foundProducts!= null && foundProducts.size() > 0) {
                        searchTag = data.getString("TAG");
                        if(searchTag.equalsIgnoreCase("1")){
                            products.clear();
                        }

                        TextView titleView = (TextView) findViewById(R.id.search_top_title_TextView);
                        titleView.setText(String.format("%s \"%s\"", getString(R.string.search_result), key.trim()));

                        products.addAll(foundProducts);
                        showProductGrid(products, gridView);

                    }
                    else{
                        // With an empty page and nothing shown yet: at the end, the grid is hidden
                        // and a no-result title is shown; otherwise the next page is requested
                        // using the tag just received.
                        if(products.size() < 1) {
                            if (productsEnd) {
                                productList.setVisibility(View.GONE);
                                footerEndText.setVisibility(TextView.GONE);
                                TextView titleView = (TextView) findViewById(R.id.search_top_title_TextView);
                                titleView.setText(String.format("%s %s \"%s\"", getString(R.string.no_search_result), getString(R.string.msg_for), key));
                                titleView.setVisibility(TextView.VISIBLE);

                            } else {
                                productList.setVisibility(View.VISIBLE);
                                footerEndText.setVisibility(TextView.GONE);
                                requestProducts();
                            }
                        }
                        else {
                            // With an empty page after earlier results: at the end, the end text
                            // is shown under the grid; otherwise the footer spinner is shown and
                            // the next page is requested.
                            if (productsEnd) {
                                productList.setVisibility(View.VISIBLE);
                                footerEndText.setVisibility(TextView.VISIBLE);
                                footerEndText.setText(getString(R.string.product_list_end));
                                showProductGrid(products, gridView);

                            } else {
                                footerProgress.setVisibility(ProgressBar.VISIBLE);
                                requestProducts();
                            }
                        }
                    }
                }
            }else {
                //FAILURE
                if(key.equalsIgnoreCase(searchEditText.getText().toString())) {

                    if(progressBar.getVisibility() == ProgressBar.VISIBLE){
                        progressBar.setVisibility(ProgressBar.GONE);
                    }
                    footerProgress.setVisibility(ProgressBar.GONE);
                    footerEndText.setVisibility(TextView.VISIBLE);
                    footerEndText.setText(getString(R.string.popular_product_end_error));

                    loadingProducts = false;
                    try {
                        AnalyticsTracker.trackEvent(getString(R.string.platform_engagement), getString(R.string.action_search_products), AppGlobals.INSTANCE.getAnalyticsPrefix() + "_" + searchEditText.getText().toString(), 1, "in_app_searches");
                    } catch (Exception e) {
                        new ExceptionReporter(
                                this,
                                e,
                                getResources().getString(R.string.app_id),
                                getResources().getString(R.string.api_key),
                                getClass().getSimpleName()).execute();
                    }

                    TextView titleView = (TextView) findViewById(R.id.search_top_title_TextView);
                    // The title depends on what is on screen: the category prompt while categories
                    // are still shown, or a no-result message only if no products were ever
                    // loaded.
                    if(categoriesList.getVisibility() == ListView.VISIBLE){
                        titleView.setText(getString(R.string.select_from_category));
                    }else if(products.size() < 1) {
                        titleView.setText(String.format("%s%s \"%s\"", getString(R.string.no_search_result), getString(R.string.msg_for),searchEditText.getText().toString().trim()));
                    }
                }
            }
        }catch(Exception e){
            new ExceptionReporter(
                    this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * The custom exit animation is set after super so it applies to the transition that finish
     * starts.
     */
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    /**
     * Sends the current field text and searchTag as request 7. The full-screen spinner is shown
     * only when no products are shown yet; later pages rely on the footer spinner.
     */
    final void requestProducts() {
        try {
            if(NetworkHelper.isNetworkAvailable()) {
                if(products != null && products.size() > 0){
                    progressBar.setVisibility(ProgressBar.GONE);
                } else {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                Bundle data = new Bundle();
                data.putSerializable(getResources().getString(R.string.keywords), searchEditText.getText().toString());
                data.putString("TAG", searchTag);
                sendRequest(7, data);
                loadingProducts = true;
            }
            else{
                // Offline, every loading indicator is cleared so the screen does not look busy
                // when no request was sent.
                showToast(getString(R.string.check_internet));
                loadingProducts = false;
                footerProgress.setVisibility(ProgressBar.GONE);
                footerEndText.setVisibility(TextView.GONE);
                progressBar.setVisibility(ProgressBar.GONE);
            }
        }catch(Exception e){
            new ExceptionReporter(
                    this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    // Dispatches service responses by request id
    class ResponseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int responseId = msg.what;
            // Ids 4 and 40 share the category handler; any id not listed here is ignored.
            switch(responseId) {
                case 4 : handleCollectionResponse(msg);break;
                case 40: handleCollectionResponse(msg);break;
                case 7: handleSearchResponse(msg); break;
                case Globals.REQUEST_ID_UPDATE_ITEM : handleItemUpdate(msg); break;
                case 39: handleProductResponse(msg);break;
                case 34: handlePaginationResponse(msg);break;
            }
        }
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        Bundle data = new Bundle();
        data.putString("TAG", getString(R.string.search));

        sendRequest(34, data);

        categories = dataManager.getCategories();
        if(categories == null || categories.size() == 0){
            requestCategories();
        } else {
            bindCachedCategories();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The home button finishes the screen, but the item is still passed to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first call creates the grid adapter with the footer view attached; later calls only
     * refresh it. Either way the grid is shown and the category list hidden, so it is this switch
     * that moves the screen from categories to results.
     */
    void showProductGrid(ArrayList<Product> products, boolean update) {
        productList.setBackgroundColor(Color.WHITE);

        if(productAdapter == null) {
            productAdapter = new ProductAdapter(this, footerView,this);
            productList.setAdapter(productAdapter);
        }else{
            productAdapter.notifyDataSetChanged();
        }
        productList.setVisibility(RecyclerView.VISIBLE);
        categoriesList.setVisibility(ExpandableListView.GONE);
    }

}
