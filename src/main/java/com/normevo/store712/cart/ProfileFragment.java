/*
 * Profile page with two tabs: a favourites list and a My Account area. AppSettings decides whether
 * My Account is a WebView or a set of buttons. The fragment reaches the background only through
 * sendRequest, which passes its Messenger. Replies come back through ProfileMessageHandler into
 * handleWishlistResponse, handleMyAccountResponse or handleAddToCartResponse. The favourites field
 * is loaded from DataManager, and the adapter and listener classes index into it by row position.
 * Moving a favourite to the cart takes two requests: the cart add, then on success a wishlist
 * request from toggleFavourite.
 */
package com.normevo.store712.cart;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normevo.store712.R;
import com.normevo.store712.activities.BaseActivity;
import com.normevo.store712.bridge.AppConfigManager;
import com.normevo.store712.bridge.ResponseListener;

import java.util.ArrayList;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.customView.ListDivider;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.model.WishlistItem;
import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ExceptionReporter;

public class ProfileFragment extends BaseFragment
{
    /**
     * Read from the page_position argument, so onCreateView requires an arguments bundle.
     */
    int pagePosition = -1;
    TextView favouriteTab = null;
    TextView myAccountTab = null;
    RecyclerView favouriteList = null;
    private LinearLayoutManager layoutManager = null;
    private LinearLayout accountLayout = null;
    /**
     * Null until updateFavouritesList first runs from onResume. Listeners and refreshFavourites
     * index into it by row position.
     */
    ArrayList<WishlistItem> favourites = null;
    private DataManager favouriteManager = null;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = null;
    FavouriteItemClickListener clickListener = null;
    AddToCartClickListener addToCartListener = null;
    String pageTag = "ProfilePageFragment";
    private FavouritesAdapter adapter = null;
    private ScrollView scrollView;
    private boolean myAccountAvailable = true;
    private View rootView = null;
    LayoutInflater inflater = null;
    private ResponseListener responseListener;
    /**
     * The tab's layout colour, saved before favouriteTab is recoloured so that whichever tab is
     * inactive can return to it.
     */
    int defaultTextColor = 0;
    AppConfigManager appConfig;
    /**
     * Index in favourites of the item being added to cart, or -1 when none. While it is set, onResume()
     * skips its wishlist refresh. After a successful add, that favourite is dropped through
     * toggleFavourite.
     */
    int pendingPosition = -1;
    ProgressDialog progressDialog = null;
    boolean myAccountSelected = false;
    /**
     * True while a wishlist sync request is outstanding. Cleared by the full-sync branch of
     * handleWishlistResponse.
     */
    boolean loadingWishlist = false;
    private RelativeLayout myAccountLayout;
    WebView accountWebView;
    ProgressBar accountProgressBar;
    /**
     * Overlay shown during a wishlist sync. onResume, updateFavouritesList and
     * handleWishlistResponse each hide it.
     */
    RelativeLayout transparentView;
    private TextView dividerView;
    private boolean addToCartPending = false;
    /**
     * Row index that AddToCartClickListener uses in place of the clicked view's tag, then resets
     * to -1.
     */
    int queuedPosition = -1;
    private RelativeLayout buttonsLayout;

    private Messenger messenger;

    RelativeLayout emptyFavouritesLayout;
    /**
     * Row last passed to toggleFavourite. The wishlist reply uses it for notifyItemRemoved.
     */
    private int selectedPosition;

    /**
     * Static and replaced by a new empty list on every constructor call, so a new instance
     * discards whatever earlier ones held.
     */
    public static ArrayList<Product> sharedItems;

    public ProfileFragment()
    {
        sharedItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // Not cancellable by the user, so it stays up until code dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        // The Handler is bound to the thread running onCreateView. Its Messenger travels with
        // every sendRequest so that replies arrive there.
        messenger = new Messenger(new ProfileMessageHandler(this));

        pagePosition = getArguments().getInt("page_position");
        this.inflater = layoutInflater;
        // The host activity must implement ResponseListener; any other host fails this cast with
        // ClassCastException.
        responseListener = (ResponseListener) activity;
        rootView = inflater.inflate(R.layout.profile_page, null);
        appConfig = AppConfigManager.getInstance(activity);
        favouriteManager = DataManager.getInstance(activity);
        // RGB_565 uses half the memory of ARGB_8888 per pixel but drops alpha. Images are cached
        // both in memory and on disk.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
               .showImageForEmptyUri(R.drawable.ic_empty)
               .showImageOnFail(R.drawable.ic_error)
               .cacheInMemory(true)
               .cacheOnDisk(true)
               .considerExifParams(true)
               .bitmapConfig(Bitmap.Config.RGB_565)
               .build();
        clickListener = new FavouriteItemClickListener(this);
        addToCartListener = new AddToCartClickListener(this);
        scrollView = (ScrollView) rootView.findViewById(R.id.profile_page_scrollview);

        adapter = new FavouritesAdapter(this, getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        transparentView = (RelativeLayout) rootView.findViewById(R.id.product_details_transparent_view);

        favouriteList = (RecyclerView) rootView.findViewById(R.id.recyclelist_layout_favorite);
        favouriteList.setNestedScrollingEnabled(false);
        favouriteList.addItemDecoration(new ListDivider(activity));
        favouriteList.setLayoutManager(layoutManager);
        // Lets RecyclerView skip a full relayout of itself when item contents change.
        favouriteList.setHasFixedSize(true);
        favouriteList.setAdapter(adapter);

        accountLayout = (LinearLayout) rootView.findViewById(R.id.layout_my_account);
        myAccountLayout = (RelativeLayout) rootView.findViewById(R.id.profile_page_my_account_RelativeLayout);
        buttonsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_buttons);
        dividerView = (TextView) rootView.findViewById(R.id.txtView_divider);

        favouriteList.setVisibility(View.VISIBLE);
        emptyFavouritesLayout = (RelativeLayout) rootView.findViewById(R.id.profile_page_fav_empty_RelativeLayout);
        favouriteTab = (TextView) rootView.findViewById(R.id.txtView_Favorite);

        // Read before the next line recolours the tab, so it holds the original colour.
        defaultTextColor = favouriteTab.getTextColors().getDefaultColor();
        favouriteTab.setTextColor(getResources().getColor(R.color.title_background_color));
        favouriteTab.setOnClickListener(new FavouriteTabClickListener(this));

        myAccountTab = (TextView) rootView.findViewById(R.id.txtView_My_Account);
        // Only a MainMenuTypeThree host keeps the tabs and the My Account area. Any other host
        // shows just the favourites list.
        if(!(getActivity().getClass().getSimpleName().equalsIgnoreCase("MainMenuTypeThree")))
        {
            myAccountTab.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            favouriteTab.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            myAccountLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        }
        myAccountTab.setOnClickListener(new MyAccountTabClickListener(this));

        // AppSettings.instance must be set before this view is created, since it is used here
        // without a null check.
        if (AppSettings.instance.isMyAccountWebView())
        {
            setupMyAccountWebView();
        }
        else
        {
            setupMyAccountButtons();
        }

        // Asks for My Account data. A reply with code 15 reaches handleMyAccountResponse.
        sendRequest(15, null);

        return (rootView);
    }

    /**
     * Only the tag "Favourite", compared ignoring case, has any effect.
     */
    public void onTabChanged(String tabTag)
    {
        if (tabTag.equalsIgnoreCase("Favourite"))
        {
            myAccountSelected = false;
            refreshFavourites();
        }
    }

    /**
     * Shows the same container that the isMyAccountWebView setting chose in onCreateView.
     * hideMyAccount mirrors this exactly.
     */
    final void showMyAccount()
    {
        if (AppSettings.instance.isMyAccountWebView())
        {
            myAccountLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            scrollView.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideMyAccount()
    {
        if (AppSettings.instance.isMyAccountWebView())
        {
            myAccountLayout.setVisibility(View.GONE);
        }
        else
        {
            accountLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws from the current favourites field only; it reloads nothing from DataManager or the
     * service.
     */
    public void refreshFavourites()
    {
        favouriteList.setVisibility(View.VISIBLE);
        hideMyAccount();

        adapter.notifyDataSetChanged();
        if (favourites.size() == 0)
        {
            showEmptyFavourites();
        }
        favouriteTab.setTextColor(getResources().getColor(R.color.title_background_color));
        myAccountTab.setTextColor(defaultTextColor);
    }

    /**
     * First shows the locally stored wishlist. Then, only when the platform equals "shopify"
     * ignoring case and the device is online, it syncs with the service behind the overlay.
     */
    private void requestWishlistUpdate()
    {
        updateFavouritesList();
        boolean isShopifyApp = false;
        if (!TextUtils.isEmpty(AppSettings.instance.getPlatform()))
        {
            // True only for that platform while connected. An empty or missing platform leaves it
            // false.
            isShopifyApp = ((AppSettings.instance.getPlatform().equalsIgnoreCase("shopify")) ? ((connectivity.isConnected()) ? true : false) : false);
        }

        if (isShopifyApp)
        {
            transparentView.setVisibility(View.VISIBLE);
            loadingWishlist = true;
            Bundle data = new Bundle();
            data.putString("TAG", getString(R.string.list));
            // The whole local list is sent, and the reply with code 10 goes to
            // handleWishlistResponse.
            data.putSerializable(getString(R.string.wish_list), favourites);
            sendRequest(10, data);
        }
    }

    private void setupMyAccountWebView()
    {
        accountProgressBar = (ProgressBar) rootView.findViewById(R.id.profile_page_my_account_progressBar);
        accountWebView = (WebView) rootView.findViewById(R.id.profile_page_my_account_webview);
        accountWebView.setWebViewClient(new MyAccountWebViewClient(this));
    }

    private void setupMyAccountButtons()
    {
        RelativeLayout orderLayout = (RelativeLayout) rootView.findViewById(R.id.layout_my_orders);
        orderLayout.setOnClickListener(new MyOrdersClickListener(this));

        RelativeLayout cashbackLayout = (RelativeLayout) rootView.findViewById(R.id.layout_my_cashback);
        cashbackLayout.setOnClickListener(new CashbackClickListener(this));

        RelativeLayout addressesLayout = (RelativeLayout) rootView.findViewById(R.id.layout_my_addresses);
        addressesLayout.setOnClickListener(new MyAddressesClickListener(this));

        RelativeLayout settingsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_my_settings);
        settingsLayout.setOnClickListener(new SettingsClickListener(this));
    }

    /**
     * Runs on every return to the page, so the wishlist reloads each time unless an add to cart is
     * pending.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        transparentView.setVisibility(View.GONE);

        if (pendingPosition == -1)
        {
            requestWishlistUpdate();
        }

        // Here the DataManager refresh flag is only cleared; nothing else depends on it in this
        // method.
        if(favouriteManager.isRefreshRequired())
        {
            favouriteManager.setRefreshRequired(false);
        }
    }

    /**
     * The list is hidden in every case. The empty-state layout appears only while the favourites
     * tab is active.
     */
    void showEmptyFavourites()
    {
        favouriteList.setVisibility(View.GONE);
        if (myAccountSelected)
        {
            emptyFavouritesLayout.setVisibility(View.GONE);
        }
        else
        {
            emptyFavouritesLayout.setVisibility(View.VISIBLE);
        }
    }

    void updateFavouritesList()
    {
        // Rebinds favourites to DataManager's current list. A null or empty list shows the empty
        // state.
        favourites = favouriteManager.getWishlist();
        if (favourites != null && favourites.size() > 0)
        {
            if (adapter == null)
            {
                adapter = new FavouritesAdapter(this, getActivity());
                favouriteList.setLayoutManager(layoutManager);
                favouriteList.setAdapter(adapter);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
            favouriteList.setVisibility(View.VISIBLE);
            emptyFavouritesLayout.setVisibility(View.GONE);
        }
        else
        {
            showEmptyFavourites();
        }
        transparentView.setVisibility(View.GONE);
    }

    /**
     * Records selPos before sending because the wishlist reply needs it to remove the row. The
     * request reuses the add tag under code 10 with the row's product. Passing true, as the
     * add-to-cart path does, suppresses the toast.
     */
    void toggleFavourite(int selPos, boolean fromAddToCart)
    {
        selectedPosition = selPos;
        WishlistItem favourite = favourites.get(selPos);
        Bundle data = new Bundle();
        data.putString("TAG", getString(R.string.add));
        data.putSerializable(getString(R.string.wish_list), favourite.getProduct());
        sendRequest(10, data);

        if(!fromAddToCart)
        {
            showToast(getResources().getString(R.string.item_removed_from_favourite));
        }
    }

    /**
     * Does nothing once the fragment is detached, or when REQUEST_STATUS is false or absent. A
     * missing availability flag counts as available.
     */
    void handleMyAccountResponse(Message msg)
    {
        try
        {
            if (isAdded())
            {
                Bundle data = msg.getData();

                if (data.getBoolean("REQUEST_STATUS"))
                {
                    myAccountAvailable = data.getBoolean(getString(R.string.is_myaccount_avail), true);
                    if (myAccountAvailable)
                    {
                        buttonsLayout.setVisibility(View.VISIBLE);
                        if (AppSettings.instance.isMyAccountWebView())
                        {
                            // In web view mode the reply's TAG holds the page URL.
                            // MyAccountWebViewClient reveals the WebView when the page loads.
                            String url = data.getString("TAG");
                            accountWebView.loadUrl(url);
                        }
                        else
                        {
                            // In button mode the account area stays hidden until the My Account
                            // tab calls showMyAccount.
                            accountLayout.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                        }

                        // The same host check as in onCreateView: outside MainMenuTypeThree every
                        // account view stays hidden, even when the account is available.
                        if(!(getActivity().getClass().getSimpleName().equalsIgnoreCase("MainMenuTypeThree")))
                        {
                            accountLayout.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                            myAccountLayout.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        myAccountLayout.setVisibility(View.GONE);
                        accountLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch(Exception ex)
        {
            new ExceptionReporter(activity, ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * The first branch handles a full list sync, marked by "wishlistUpdated" or taken when isAdded() is
     * false. The other branch removes the single row at selectedPosition after toggleFavourite.
     */
    void handleWishlistResponse(Message msg)
    {
        try
        {
            Bundle data = msg.getData();
            if(!isAdded() || data.containsKey("wishlistUpdated"))
            {
                loadingWishlist = false;
                if (data.getBoolean("REQUEST_STATUS"))
                {
                    adapter.notifyDataSetChanged();
                    if (favourites.size() == 0)
                    {
                        showEmptyFavourites();
                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                    }
                }

                if(addToCartPending)
                {
                    addToCartPending = false;
                    Button addToCartButton = (Button) getActivity().findViewById(R.id.btn_add_to_cart);
                    addToCartButton.performClick();
                }
            }
            else if (data.getBoolean("REQUEST_STATUS"))
            {
                // Animates the single removal, and the full refresh that follows rebinds every
                // remaining row.
                adapter.notifyItemRemoved(selectedPosition);
                if (favourites.size() == 0)
                {
                    showEmptyFavourites();
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        catch(Exception ex)
        {
            new ExceptionReporter(activity, ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        finally
        {
            // Runs even after an exception, so each wishlist reply ends by reloading from
            // DataManager and hiding the overlay.
            updateFavouritesList();
            transparentView.setVisibility(View.GONE);
        }
    }

    /**
     * The host must be a BaseActivity. The request is dropped without notice when getActivity() returns
     * null.
     */
    public void sendRequest(int type, Bundle data)
    {
        if (getActivity() != null)
        {
            ((BaseActivity) getActivity()).sendToService(type, data, messenger);
        }
    }

    /**
     * Dismisses the progress dialog and calls startAndBindService on the host for every reply. For
     * replies tagged add, success refreshes the list and drops the favourite at pendingPosition
     * without a toast. Any message carried under the add key is shown as a toast.
     */
    void handleAddToCartResponse(Message msg)
    {
        try
        {
            if(progressDialog != null || progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            Bundle data = msg.getData();

            boolean status = data.getBoolean("REQUEST_STATUS");
            responseListener.startAndBindService();

            if (data.containsKey("TAG"))
            {
                if(data.getString("TAG").equalsIgnoreCase(getString(R.string.add)))
                {
                    if(status)
                    {
                        adapter.notifyDataSetChanged();
                        if (favourites.size() == 0)
                        {
                            showEmptyFavourites();
                        }

                        // Example: adding row 2 sets pendingPosition to 2. Success here calls
                        // toggleFavourite(2, true), and the later wishlist reply removes row 2.
                        if (pendingPosition != -1)
                        {
                            toggleFavourite(pendingPosition, true);
                            pendingPosition = -1;
                        }
                    }

                    if(data.containsKey(getString(R.string.add)))
                    {
                        showToast(data.getString(getString(R.string.add)));
                    }

                    if(data.containsKey("REQUEST_STATUS"))
                    {
                        if(!data.getBoolean("REQUEST_STATUS"))
                        {
                            pendingPosition = -1;
                        }
                    }
                }
            }
            // Cleared on every path that reaches this point, so the next onResume syncs the
            // wishlist again.
            pendingPosition = -1;
        }
        catch(Exception ex)
        {
            new ExceptionReporter(activity, ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * The row index is bound into ConfirmRemoveListener when the dialog is built, so removal uses
     * the index as it stood at this call.
     */
    void showRemoveConfirmation(int position)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.should_remove_item_fav)
                .setPositiveButton(getString(R.string.yes_button), new ConfirmRemoveListener(this, position))
                .setNegativeButton(getResources().getString(R.string.cancel), new CancelRemoveListener(this));

        builder.create().show();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
