/*
 * Shows the categories tab and keeps it in step with the service. onCreateView wires the views, a
 * Messenger over a ResponseHandler that goes with every request as the reply target, and the
 * broadcast receiver, then calls loadCategories. The adapter holds the same categories list object
 * that updateList clears and refills from DataManager, so replies and page loads redraw through
 * updateList. Each reply handler first checks isAdded, because replies can outlive the view. Group
 * taps expand groups that have children; otherwise they open a product list, product details or a
 * web page.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store712.R;
import com.normevo.store712.activities.BaseActivity;
import com.normevo.store712.activities.MainActivityContainer;
import com.normevo.store712.activities.ProductActivity;
import com.normevo.store712.activities.ProductDetailsActivity;
import com.normevo.store712.adapters.CategoryListAdapter;
import com.normevo.store712.bridge.AppConfigManager;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.BannerModel;
import plobalapps.android.baselib.models.Category;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.utils.DataManager;

/**
 * The shop's Categories tab: a header banner (request 19), the category tree from DataManager
 * (request 4, further pages 39/40 while scrolling when pagination is on, request 34 says whether
 * it is) and an error view whose retry image loads again. The list follows the
 * "category_broadcast" the store sends when it has stored more categories or collections.
 */
public class CategoriesFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener {

    /** The categories shown, in DataManager's order (every one is a CategoryModel). */
    ArrayList<CategoryModel> categories = new ArrayList<CategoryModel>();
    /** The header banner; null until request 19 delivers one. */
    BannerModel banners;
    /**
     * Also read by other classes of the package. Here it converts a category to a product and
     * builds the app info JSON.
     */
    AppConfigManager appConfig;
    /** Whether the store pages the categories (reply to request 34). */
    boolean paginated = false;
    /** True while a page request (39/40) is under way. */
    boolean loadingMore = false;
    ProgressBar loadMoreProgress;
    ImageView headerImage;

    private DataManager dataManager;
    /**
     * Created once per view, and passed with every request as the target for the reply.
     */
    private Messenger messenger;
    private CollectionUpdateReceiver receiver;
    private CategoryListAdapter adapter;
    private ExpandableListView categoryList;
    private ProgressBar progressBar;
    private View errorLayout;
    private TextView errorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        appConfig = AppConfigManager.getInstance(activity);
        dataManager = DataManager.getInstance(activity);
        messenger = new Messenger(new ResponseHandler(this));
        receiver = new CollectionUpdateReceiver(this);

        headerImage = (ImageView) rootView.findViewById(R.id.categories_header_imageView);
        headerImage.setOnClickListener(new NavigationClickListener(this));
        progressBar = (ProgressBar) rootView.findViewById(R.id.categories_progressBar);
        errorLayout = rootView.findViewById(R.id.categories_error_layout);
        errorText = (TextView) rootView.findViewById(R.id.categories_error_textView);
        rootView.findViewById(R.id.categories_retry_imageView).setOnClickListener(new ImageClickListener(this));

        categoryList = (ExpandableListView) rootView.findViewById(R.id.categories_expandableListView);
        // Inflated without a parent, so the footer root's layout params are dropped. It holds the
        // spinner that handleCategoryPage hides.
        View footer = inflater.inflate(R.layout.load_more_footer, null);
        loadMoreProgress = (ProgressBar) footer.findViewById(R.id.load_more_progressBar);
        // Added before setAdapter, which older Android versions require for footer views.
        categoryList.addFooterView(footer);
        // The adapter keeps this exact list object, so categories must only be changed in place
        // and never reassigned.
        adapter = new CategoryListAdapter(activity, categories);
        categoryList.setAdapter(adapter);
        categoryList.setOnScrollListener(new CategoriesScrollListener(this));
        categoryList.setOnChildClickListener(new CategoryChildClickListener(this));
        categoryList.setOnGroupClickListener(this);

        // Runs on every new view, so stored categories show at once and the requests go out again
        // when the view is recreated.
        loadCategories();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with onPause. Unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        activity.registerReceiver(receiver, new IntentFilter("category_broadcast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(receiver);
    }

    /**
     * Requires the host activity to be a BaseActivity. The reply comes back to messenger, not
     * through a return value.
     */
    public void requestData(int requestId, Bundle data) {
        ((BaseActivity) activity).sendToService(requestId, data, messenger);
    }

    /**
     * Shows the stored categories at once. Online it asks for the pagination flag, the banner
     * and, when none are stored, the categories; offline with nothing stored it shows the error
     * view.
     */
    void loadCategories() {
        // Done first, so stored categories appear before any reply arrives and the size checks
        // below already see them.
        updateList();
        if (connectivity.isConnected()) {
            errorLayout.setVisibility(View.GONE);
            Bundle data = new Bundle();
            data.putString("TAG", getString(R.string.search));
            requestData(34, data);
            requestData(19, null);
            // Request 4 goes out only when nothing is stored. Otherwise the stored list stays
            // until a broadcast or a page reply refreshes it.
            if (categories.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
                requestData(4, null);
            }
        } else if (categories.size() == 0) {
            showError(getString(R.string.check_internet));
        }
    }

    /**
     * Copies the stored categories into the list and redraws it.
     */
    void updateList() {
        // Cleared and refilled rather than replaced, because the adapter holds this list object.
        // The casts require DataManager to store only CategoryModel objects.
        categories.clear();
        ArrayList<Category> stored = dataManager.getCategories();
        if (stored != null) {
            for (int i = 0; i < stored.size(); i++) {
                categories.add((CategoryModel) stored.get(i));
            }
        }
        // The adapter reads the list live, so this call is what makes the change visible.
        adapter.notifyDataSetChanged();
        // This only hides the error view. Showing it is left to the callers that know why the list
        // is empty.
        if (categories.size() > 0) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    void hideBanner() {
        headerImage.setVisibility(View.GONE);
    }

    private void showError(String message) {
        errorText.setText(message);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /** Reply to request 4: the first categories are stored. */
    void handleCategories(Message msg) {
        // A reply can arrive after the fragment is detached, when getString would throw
        // IllegalStateException. Such replies are dropped.
        if (!isAdded()) {
            return;
        }
        // The reply's content is not read, because the categories come from DataManager. If the
        // store is still empty after the reply, the load error shows.
        progressBar.setVisibility(View.GONE);
        updateList();
        if (categories.size() == 0) {
            showError(getString(R.string.categories_load_error));
        }
    }

    /** Reply to request 19: the collection banners under "list"; the first is the header banner. */
    void handleCollection(Message msg) {
        if (!isAdded()) {
            return;
        }
        Bundle data = msg.getData();
        // On a failed reply, banners keeps its previous value, so an earlier banner is loaded
        // again. On success with a missing or empty list, it becomes null and the header hides.
        if (data.getBoolean("REQUEST_STATUS")) {
            ArrayList<Banner> list = (ArrayList<Banner>) data.getSerializable(getString(R.string.list));
            banners = list != null && list.size() > 0 ? (BannerModel) list.get(0) : null;
        }
        // Example: a banner with no image, or with an empty image URL, hides the header instead of
        // starting a load.
        if (banners != null && banners.getImage() != null && !TextUtils.isEmpty(banners.getImage().getUrl())) {
            Picasso.with(activity).load(banners.getImage().getUrl()).into(headerImage, new LoadCallback(this));
        } else {
            hideBanner();
        }
    }

    /** Reply to request 34: whether the categories come in pages. */
    void handlePagination(Message msg) {
        if (!isAdded()) {
            return;
        }
        Bundle data = msg.getData();
        if (data.getBoolean("REQUEST_STATUS")) {
            // A failed reply leaves paginated as it was, which is false at first.
            paginated = data.getBoolean(getString(R.string.is_pagination));
        }
    }

    /** Reply to request 39: a further page of categories. */
    void handleCategoryPage(Message msg) {
        if (!isAdded()) {
            return;
        }
        // Cleared first, since loadingMore marks a page request in flight. The whole list is then
        // rebuilt from DataManager rather than appended to.
        loadingMore = false;
        loadMoreProgress.setVisibility(View.GONE);
        updateList();
    }

    /** Reply to request 40: a further page of collections, taken as a page of categories is. */
    void handleCollectionPage(Message msg) {
        handleCategoryPage(msg);
    }

    /**
     * A group with sub categories expands and collapses as usual. A group without them opens
     * its target by type, as a sub category does.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        CategoryModel category = categories.get(groupPosition);
        // Returning false lets ExpandableListView expand or collapse the group itself. Every other
        // path returns true, which consumes the click.
        if (category.getChildren() != null && category.getChildren().size() > 0) {
            return false;
        }
        try {
            // Types are compared case-insensitively against string resources. A type that matches
            // none does nothing but still consumes the click. A null type throws, and the catch
            // below reports it.
            if (category.getType().equalsIgnoreCase(getString(R.string.category))) {
                // Analytics failures are caught here so they never stop the navigation.
                try {
                    analytics.trackEvent(getString(R.string.category_productlist),
                            getString(R.string.action_category_click), category.getId(), 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(activity, ProductActivity.class);
                intent.putExtra("ID", category.getId());
                intent.putExtra(getString(R.string.title), category.getTitle());
                intent.putExtra(getString(R.string.categorymodel), category);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
            } else if (category.getType().equalsIgnoreCase(getString(R.string.product))) {
                Intent intent = new Intent(activity, ProductDetailsActivity.class);
                // The product is passed whole, converted by appConfig, with ID 0, as
                // FavouriteItemClickListener also sends.
                intent.putExtra("TAG", appConfig.toProduct(category));
                intent.putExtra("ID", 0);
                startActivity(intent);
            } else if (category.getType().equalsIgnoreCase(getString(R.string.webview))) {
                // The literal text "null" is treated like a missing URL, so nothing opens.
                if (!TextUtils.isEmpty(category.getUrl()) && !category.getUrl().equalsIgnoreCase("null")) {
                    JSONObject featureDetails = new JSONObject();
                    // An empty title becomes a single space, so feature_name is never empty.
                    featureDetails.put("feature_name", TextUtils.isEmpty(category.getTitle()) ? " " : category.getTitle());
                    featureDetails.put("container_id", "4");
                    featureDetails.put("app_details", appConfig.buildAppInfoJson());
                    JSONObject elements = new JSONObject();
                    elements.put("webview_url", category.getUrl());
                    featureDetails.put("elements_json", elements);
                    Intent intent = new Intent(activity, MainActivityContainer.class);
                    intent.putExtra("feature_details", featureDetails.toString());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any failure while building intents or JSON is reported with the app id and API key
            // resources instead of crashing, and the click is still consumed.
            new ErrorReportTask(activity, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        return true;
    }
}
