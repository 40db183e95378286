/*
 * Builds the store home screen: a two-column product grid whose header holds a banner pager with
 * its indicator and a column of collection banners, and whose footer shows paging progress and end
 * or error text. Data comes from numbered requests that sendRequest forwards to the hosting
 * activity together with this fragment's messenger. The handle…Result methods then read the reply
 * bundle, refresh the lists and switch views on or off. Products are paged: requestProducts sends
 * the current tag, the last loaded product and the count, and PopularScrollListener asks for more
 * near the end of the grid. pendingRequests counts outstanding replies so that updateEmptyState
 * can choose between content and the error view once they have all arrived.
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.normevo.store712.R;
import com.normevo.store712.activities.BaseActivity;
import com.normevo.store712.bridge.AppConfigManager;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.data.DataStore;
import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.Image;
import plobalapps.android.baselib.models.Product;

public class HomeFragment extends BaseFragment {

  private ViewPager viewPager;
  private CirclePageIndicator indicator;

  /**
   * Collection banners kept only when they have a usable image URL; reloaded from DataStore in
   * onStart and on each successful collections reply.
   */
  ArrayList<Banner> collectionList;
  /**
   * Offer banners filtered the same way; a non-empty list is what makes the pager and indicator
   * visible.
   */
  ArrayList<Banner> popularOfferList;
  private HomeBannerPagerAdapter offersPagerAdapter;
  DataStore dataSource;
  GridLayoutManager gridLayoutManager;
  /**
   * Static, so every instance and the listener classes share one list; the constructor replaces it
   * with an empty list, dropping any pages already loaded, and handleProductsResult appends each
   * new page.
   */
  public static ArrayList<Product> products;
  /**
   * Raised in sendRequest for every request type except 11 and 38, lowered by each result handler;
   * the handlers call updateEmptyState only when it falls back to 0.
   */
  int pendingRequests = 0;
  ProductGridAdapter productsAdapter;
  ProgressBar progressBar;
  View errorView;
  private RelativeLayout endView, popularProductsView;
  private RecyclerView recyclerView;
  private LinearLayout collectionsLayout;
  /**
   * Set from "TAG" in each successful products reply and sent back with the next products request;
   * empty before the first reply.
   */
  String tag = "";
  /**
   * Set by requestProducts and cleared when a products reply arrives; onCreateView and the scroll
   * listener request a page only while it is false.
   */
  boolean isLoading = false;
  /**
   * Set from "products_end" in each successful reply; once true, scrolling requests no further
   * pages and the footer shows end text.
   */
  boolean productsEnd = false;
  TextView errorDescription;
  private Button retryButton;
  ProgressBar footerProgressBar;
  View endDivider;
  TextView endTextView;
  /**
   * Row used by handleWishlistResult to refresh one grid item; stays -1 until assigned.
   */
  int lastPosition = -1;
  /**
   * One listener shared by every collection banner view; each view's tag holds its index in
   * collectionList.
   */
  private final View.OnClickListener itemClickListener = new BannerClickListener(this);
  private TextView titleView;
  AppConfigManager appConfig;
  /**
   * Lets the offline toast from the scroll listener appear once, until the grid is scrolled away
   * from the end.
   */
  boolean endErrorShown = false;

  /**
   * Because products is static, this reset means each new fragment starts paging from an empty
   * list with an empty tag.
   */
  public HomeFragment() {
    products = new ArrayList<Product>();
    tag = "";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getArguments();
    View mainView = inflater.inflate(R.layout.home_screen_page,
        null);
    View footerView = inflater.inflate(R.layout.home_page_footer, recyclerView, false);
    endView = (RelativeLayout) footerView.findViewById(
        R.id.home_screen_collections_popular_product_end_view);
    footerProgressBar = (ProgressBar) footerView.findViewById(
        R.id.home_screen_collections_popular_product_progress);
    endTextView = (TextView) footerView.findViewById(
        R.id.home_screen_collections_popular_product_ends_textview);
    endDivider = footerView.findViewById(R.id.no_more_product_divider);
    recyclerView = (RecyclerView) mainView.findViewById(
        R.id.home_screen_collections_popular_product_gridview);
    // Two columns; HomeSpanSizeLookup later makes header and footer rows span both.
    gridLayoutManager = new GridLayoutManager(getActivity(), 2);
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.addOnScrollListener(new PopularScrollListener(this));
    View headerView = inflater.inflate(R.layout.home_page_header, recyclerView, false);
    // The adapter receives the header and footer views, so both scroll with the grid as rows of
    // their own.
    productsAdapter = new ProductGridAdapter(this, headerView, footerView, context, true);
    recyclerView.setAdapter(productsAdapter);

    titleView = (TextView) headerView.findViewById(R.id.home_screen_collections_popular_product_textview);
    viewPager = (ViewPager) headerView.findViewById(R.id.pager);
    // Pager, indicator and collections start hidden and are shown only when their data arrives.
    viewPager.setVisibility(View.GONE);
    collectionsLayout = (LinearLayout) headerView.findViewById(
        R.id.home_screen_collections_LinearLayout);
    collectionsLayout.setVisibility(View.GONE);
    popularProductsView = (RelativeLayout) headerView.findViewById(
        R.id.home_screen_popularproducts_view);
    offersPagerAdapter = new HomeBannerPagerAdapter(this, getActivity());
    appConfig = AppConfigManager.getInstance(context);
    dataSource = DataStore.getInstance(context);

    indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
    indicator.setVisibility(View.GONE);
    gridLayoutManager.setSpanSizeLookup(new HomeSpanSizeLookup(this));

    indicator.setSnap(true);
    indicator.setFillColor(themeConfig.getThemeColor());
    indicator.setRadius(getResources().getDimension(R.dimen.top_margin_4));
    progressBar = (ProgressBar) mainView.findViewById(R.id.home_screen_progressBar);
    errorView = mainView.findViewById(R.id.error_HomeScreen);
    retryButton = (Button) mainView.findViewById(R.id.error_screen_retry_btn);
    errorDescription = (TextView) mainView.findViewById(R.id.error_screen_description);
    // Requests 11 and 38 do not count toward pendingRequests; offline, updateEmptyState decides at
    // once from the lists already held.
    if (connectivity.isConnected()) {
      sendRequest(11, null);
      sendRequest(38, null);
    } else {
      updateEmptyState();
    }
    // The first page is requested only when the shared list is empty and no page is loading; when
    // products are already held, only request 29 is sent.
    if (products != null && products.size() < 1) {
      if (!isLoading) {
        if (connectivity.isConnected()) {
          endTextView.setVisibility(View.GONE);
          endDivider.setVisibility(View.GONE);
          // On a first creation both banner lists are still null because onStart fills them, so
          // the footer spinner appears only when the view is rebuilt with banners already held;
          // otherwise requestProducts shows the full-screen spinner.
          if ((popularOfferList != null && popularOfferList.size() > 0) || (collectionList != null
              && collectionList.size() > 0)) {
            footerProgressBar.setVisibility(View.VISIBLE);
          }
          requestProducts();
        } else {
          showToast(getString(R.string.check_internet));
          isLoading = false;
        }
      }
    } else if (products != null && products.size() > 0) {
      sendRequest(29, null);
    }

    retryButton.setOnClickListener(new RetryClickListener(this));

    return mainView;
  }

  /**
   * Builds the page request from the shared list: with products loaded it sends the last product
   * under the product_list key and the count, so 20 products send products.get(19) and SIZE 20;
   * with none it sends SIZE 0 and shows the full-screen spinner unless the footer spinner is
   * already showing.
   */
  final void requestProducts() {
    try {
      if (connectivity.isConnected()) {
        // Set before sending; handleProductsResult clears it when the reply comes.
        isLoading = true;
        try {
          Bundle bundle = new Bundle();
          bundle.putString("TAG", tag);
          if (products != null && products.size() > 0) {
            progressBar.setVisibility(View.GONE);
            bundle.putSerializable(getString(R.string.product_list), products.get(products.size() - 1));
            bundle.putInt("SIZE", products.size());
          } else {
            if (footerProgressBar.getVisibility() != View.VISIBLE) {
              progressBar.setVisibility(View.VISIBLE);
            }
            bundle.putInt("SIZE", 0);
          }

          sendRequest(18, bundle);
        } catch (Exception e) {
          new ErrorReportTask(context, e, getResources().getString(R.string.app_id),
              getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
      } else {
        // Offline, nothing is sent and loading is cleared, so a later scroll can try again.
        showToast(getString(R.string.check_internet));
        isLoading = false;
        footerProgressBar.setVisibility(View.GONE);
        endTextView.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
          getClass().getSimpleName())
              .execute();
    }
  }

  @Override
  public void onStart() {
    // Both banner lists are rebuilt from DataStore on every start; a list is requested only when
    // it is empty and the device is online, so cached banners are shown without a new request.
    collectionList = filterWithImages(dataSource.getCollections());
    popularOfferList = filterWithImages(dataSource.getOffers());

    if (collectionList == null || collectionList.size() == 0) {
      if (connectivity.isConnected()) {
        sendRequest(3, null);
      }
    } else {
      progressBar.setVisibility(View.GONE);
      renderCollections(collectionList);
    }
    if (popularOfferList == null || popularOfferList.size() == 0) {
      if (connectivity.isConnected()) {
        sendRequest(2, null);
      }
    } else {
      showOffersSection();
    }

    // Restores the grid for products already held, for example after the fragment returns from the
    // back stack.
    if (products != null && products.size() > 0) {
      if (errorView.getVisibility() == View.VISIBLE) {
        errorView.setVisibility(View.GONE);
      }
      if (recyclerView.getVisibility() == View.GONE) {
        popularProductsView.setVisibility(View.VISIBLE);
      }
      recyclerView.setVisibility(View.VISIBLE);
      if (progressBar.getVisibility() == View.VISIBLE) {
        progressBar.setVisibility(View.GONE);
      }
    }

    // Footer rules: at the end it shows the end text; otherwise, online it hides the text and
    // offline it shows the end error under products, or the internet-unavailable text when there
    // are none.
    if (products != null && products.size() > 0) {
      if (productsEnd) {
        endTextView.setVisibility(View.VISIBLE);
        endDivider.setVisibility(View.VISIBLE);
        footerProgressBar.setVisibility(View.GONE);
      } else {
        if (connectivity.isConnected()) {
          endTextView.setVisibility(View.GONE);
          endDivider.setVisibility(View.GONE);
        } else {
          endTextView.setText(getString(R.string.popular_product_end_error));
          endTextView.setVisibility(View.VISIBLE);
          endDivider.setVisibility(View.VISIBLE);
        }
      }
    } else {
      if (productsEnd) {
        endTextView.setVisibility(View.VISIBLE);
        endDivider.setVisibility(View.VISIBLE);
        footerProgressBar.setVisibility(View.GONE);
      } else {
        if (!connectivity.isConnected()) {
          endTextView.setText(getString(R.string.internet_unavailble));
          endTextView.setVisibility(View.VISIBLE);
          endDivider.setVisibility(View.VISIBLE);
        }
      }
    }
    if (productsAdapter != null) {
      // Rebinds every row to the current contents of the shared product list.
      productsAdapter.notifyDataSetChanged();
    }
    super.onStart();
  }

  /**
   * Shows the offers section with its data.
   */
  private void showOffersSection() {

    // Called only with a non-empty offer list, so the closing updateEmptyState call always takes
    // the content branch.
    recyclerView.setVisibility(View.VISIBLE);
    popularProductsView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    viewPager.setVisibility(View.VISIBLE);
    viewPager.setAdapter(offersPagerAdapter);
    indicator.setVisibility(View.VISIBLE);
    indicator.setViewPager(viewPager);

    updateEmptyState();
  }

  /**
   * Rebuilds the collections column with one inflated view per banner that has a non-empty image
   * URL, each at home_page_item_height and full screen width; an empty or null list hides the
   * column.
   */
  private void renderCollections(ArrayList<Banner> collectionList) {
    int[] colors = new int[]{getResources().getColor(R.color.home_green_color),
        getResources().getColor(R.color.home_blue_color),
        getResources().getColor(R.color.home_red_color),
        getResources().getColor(R.color.home_yellow_color)};
    if (collectionList != null && collectionList.size() > 0) {
      collectionsLayout.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.VISIBLE);
      popularProductsView.setVisibility(View.VISIBLE);
      // Cleared first because this runs again on every collections result and on onStart(); without it,
      // banners would be added twice.
      collectionsLayout.removeAllViews();
      LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      int width = getResources().getDisplayMetrics().widthPixels;
      com.squareup.picasso.Picasso picasso = com.squareup.picasso.Picasso.with(getContext());
      Image image;
      String url;
      for (int i = 0; i < collectionList.size(); i++) {
        image = collectionList.get(i).getImage();
        if (image != null) {
          url = image.getUrl();
          int index = i % colors.length;
          if (!TextUtils.isEmpty(url)) {
            View mainView = inflater.inflate(R.layout.home_page_collection_image_layout, null);
            ImageView mainImageView = (ImageView) mainView.findViewById(R.id.popular_offer_1);
            RelativeLayout mainImageContainer = (RelativeLayout) mainView.findViewById(
                R.id.home_page_collection_image_layout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.home_page_item_height));
            mainImageContainer.setLayoutParams(params);
            // The tag is the banner's index in collectionList, not in the layout, so skipped
            // banners leave gaps: if banner 1 has no URL, the second view added carries tag 2.
            mainView.setTag(i);
            // Picasso scales the image to fit inside screen width by item height;
            // ResizedImageCallback is given the same picasso, url and width for the finished load.
            picasso.load(url).resize(width, (int) getResources().getDimension(R.dimen.home_page_item_height))
                .centerInside()
                .into(mainImageView, new ResizedImageCallback(this, picasso, url, width,
                    mainImageView));
            mainView.setOnClickListener(itemClickListener);
            collectionsLayout.addView(mainView);
          }
        }
      }
      updateEmptyState();
    } else {

      collectionsLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroyView() {
    progressBar.setVisibility(View.GONE);
    super.onDestroyView();
  }

  /**
   * Every request carries this messenger; replies arrive at the ActivityMessageHandler built
   * around this fragment.
   */
  private final Messenger messenger = new Messenger(new ActivityMessageHandler(this));

  /**
   * On success, refreshes the adapter row at lastPosition, one row further when the adapter
   * reports view type 0 at row 0, so lastPosition 4 then refreshes row 5. The count is lowered
   * here without an empty-state check.
   */
  void handleWishlistResult(Message message) {
    hideProgressDialog();
    try {
      if (message.getData().getBoolean("REQUEST_STATUS")) {
        if (productsAdapter != null) {
          if (productsAdapter.getItemViewType(0) == 0) {
            productsAdapter.notifyItemChanged(lastPosition + 1);
          } else {
            productsAdapter.notifyItemChanged(lastPosition);
          }
        }
      }
      pendingRequests--;
    } catch (Exception e) {
      e.printStackTrace();
      new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
    }
  }

  /**
   * Reads a JSON config string from the reply: when its product_list_title flag is false the title
   * is our_products, otherwise it is the config's message. A missing key throws, so the error is
   * reported and pendingRequests is not lowered; when detached, nothing changes.
   */
  void handleTitleResult(Message message) {
    try {
      if (isAdded()) {
        Bundle data = message.getData();
        if (data.getBoolean("REQUEST_STATUS")) {
          String jsonString = data.getString(getString(R.string.config));
          JSONObject jsonObject = new JSONObject(jsonString);
          boolean displayTitle = jsonObject.getBoolean(getString(R.string.product_list_title));
          String titleMessage = jsonObject.getString(getString(R.string.message));
          if (!displayTitle) {
            titleView.setText(getString(R.string.our_products));
          } else {
            titleView.setText(titleMessage);
          }
        }
        pendingRequests--;
        if (pendingRequests == 0) {
          updateEmptyState();
        }
      }
    } catch (Exception e) {
      new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
          getClass().getSimpleName())
              .execute();
    }
  }

  @Override public void onResume() {
    super.onResume();
    viewPager.setCurrentItem(viewPager.getCurrentItem());
  }

  /**
   * Handles products response from service
   */
  void handleProductsResult(Message message) {

    try {
      // Hidden for every reply; the branches that request another page turn it back on.
      footerProgressBar.setVisibility(View.GONE);
      Bundle data = message.getData();
      boolean status = data.getBoolean("REQUEST_STATUS");

      if (isAdded()) {

        // A title in the reply replaces the header title whether or not the request succeeded.
        if (data.containsKey(getString(R.string.product_list_title))) {
          titleView.setText(data.getString(getString(R.string.product_list_title)));
        }
        if (status) {
          // The end flag and tag are taken from every successful reply, empty pages included.
          productsEnd = data.getBoolean("products_end");
          tag = data.getString("TAG");
          ArrayList<Product> currentProducts =
              (ArrayList<Product>) data.getSerializable(getResources().getString(R.string.product_list));
          // A non-empty page is appended to the shared list and sends request 29, which counts
          // toward pendingRequests.
          if (currentProducts != null && currentProducts.size() > 0) {
            sendRequest(29, null);
            products.addAll(currentProducts);
            productsAdapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);
            popularProductsView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if (progressBar.getVisibility() == View.VISIBLE) {
              progressBar.setVisibility(View.GONE);
            }
          } else {
            // An empty page triggers the next request until the end is reported.
            if (products != null && products.size() >= 1) {
              if (productsEnd) {
                endTextView.setVisibility(View.VISIBLE);
                endDivider.setVisibility(View.VISIBLE);
                endTextView.setText(getString(R.string.product_list_end));
                footerProgressBar.setVisibility(View.GONE);
              } else {
                footerProgressBar.setVisibility(View.VISIBLE);
                requestProducts();
              }
              progressBar.setVisibility(View.GONE);
            } else {
              // Empty first page: if the service reports the end, the whole product section is
              // hidden, otherwise it stays visible and another page is requested.
              if (productsEnd) {
                recyclerView.setVisibility(View.GONE);
                popularProductsView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
              } else {
                recyclerView.setVisibility(View.VISIBLE);
                popularProductsView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.VISIBLE);
                requestProducts();
              }
            }
          }
        } else {
          // Failed reply: with products held, the end error shows under the grid; with none, the
          // product header and title are hidden and only the footer error remains.
          if (products != null && products.size() >= 1) {
            footerProgressBar.setVisibility(View.GONE);
            endTextView.setText(getString(R.string.popular_product_end_error));
            endTextView.setVisibility(View.VISIBLE);
          } else {
            popularProductsView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            endDivider.setVisibility(View.VISIBLE);
            if (data.containsKey(getString(R.string.status))) {
              String statusText = data.getString(getString(R.string.status));
              String messageText = data.getString(getString(R.string.message));
              footerProgressBar.setVisibility(View.GONE);
              endTextView.setText(getString(R.string.popular_product_end_error));
              endTextView.setVisibility(View.VISIBLE);
            } else {
              footerProgressBar.setVisibility(View.GONE);
              endTextView.setText(getString(R.string.popular_product_end_error));
              endTextView.setVisibility(View.VISIBLE);
            }
          }
        }
        // In the branches that already called requestProducts the count went up first, so one
        // outstanding request goes 1 to 2 and back to 1, and updateEmptyState waits for the next
        // reply.
        pendingRequests--;
        if (pendingRequests == 0) {
          updateEmptyState();
        }
        isLoading = false;
      } else {
        // Detached: only the loading flag is cleared; pendingRequests is left as it was.
        isLoading = false;
      }
    } catch (Exception e) {
      new ErrorReportTask(context, e, getResources().getString(R.string.app_id),
          getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
    }
  }

  /**
   * Handles offers response from service
   */
  void handleOffersResult(Message message) {
    Bundle data = message.getData();
    boolean status = data.getBoolean("REQUEST_STATUS");
    try {
      if (isAdded()) {
        if (status) {
          popularOfferList = filterWithImages(dataSource.getOffers());
          if (popularOfferList.size() > 0) {
            showOffersSection();
          } else {
            status = false;
          }
        }
        if (!status) {
          indicator.setVisibility(View.GONE);
          viewPager.setVisibility(View.GONE);
        }
        pendingRequests--;
        if (pendingRequests == 0) {
          updateEmptyState();
        }
      }
    } catch (Exception e) {
      new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
          getClass().getSimpleName())
              .execute();
    }
  }

  /**
   * Returns a new list of the banners whose image URL is non-empty and is not the text "null" in
   * any letter case, so "NULL" is dropped too; dataList must not be null.
   */
  private ArrayList<Banner> filterWithImages(ArrayList<Banner> dataList) {
    ArrayList<Banner> filteredList = new ArrayList<>();
    Banner bannerData;
    Image image;
    String url;
    for (int i = 0; i < dataList.size(); i++) {
      bannerData = dataList.get(i);
      image = bannerData.getImage();
      if (image != null) {
        url = image.getUrl();
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("null")) {
          filteredList.add(bannerData);
        }
      }
    }
    return filteredList;
  }

  /**
   * Handles collections response from service
   */
  void handleCollectionsResult(Message message) {

    try {
      if (isAdded()) {
        Bundle data = message.getData();
        boolean status = data.getBoolean("REQUEST_STATUS");
        if (status) {
          collectionList = filterWithImages(dataSource.getCollections());
          progressBar.setVisibility(View.GONE);
          renderCollections(collectionList);
        } else {
          renderCollections(collectionList);
        }
        pendingRequests--;
        if (pendingRequests == 0) {
          updateEmptyState();
        }
      }
    } catch (Exception e) {
      new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
          getClass().getSimpleName())
              .execute();
    }
  }

  /**
   * Forwards a request to the hosting activity; all request types except 11 and 38 count as pending.
   */
  public void sendRequest(int requestType, Bundle requestData) {
    // When getActivity() returns null, nothing is sent and pendingRequests does not change.
    if (getActivity() != null) {
      // For example, onCreateView's 11 and 38 leave the count at 0, while onStart's 3 and 2 raise
      // it to 2.
      if (requestType != 11 && requestType != 38) {
        pendingRequests++;
      }
      ((BaseActivity) getActivity()).sendToService(requestType, requestData,
          messenger);
    }
  }

  /**
   * Update the Empty case if necessary.
   */
  private void updateEmptyState() {
    // Content shows when any one of offers, products or collections is non-empty. The error view
    // shows only when all three are null or empty, with the check-internet text when offline;
    // online, the description keeps its current text.
    if ((popularOfferList != null && popularOfferList.size() > 0) || (products != null
        && products.size() > 0) || (collectionList != null && collectionList.size() > 0)) {
      errorView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    } else {
      if (!connectivity.isConnected()) {
        errorDescription.setText(getResources().getString(R.string.check_internet));
      }
      errorView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
    }
  }
}
