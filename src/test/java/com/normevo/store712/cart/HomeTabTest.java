/*
 * Robolectric tests that drive the main menu's Home tab against a local store server and check its
 * header, product paging, retry after a failed load, banner and offer navigation, product tile
 * actions and image fallback. openHome builds the menu activity and stores the HomeFragment and
 * its grid in shared fields, so every test calls it first. settle then polls until enough products
 * have arrived and no request is pending or loading. header and tile scroll the grid and wait for
 * the wanted row to be bound before returning it. started takes launched activities off the
 * application's queue one at a time, so its calls must follow the clicks in launch order.
 */
package com.normevo.store712.cart;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevo.store712.AppHost;
import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;
import com.normevo.store712.activities.MainActivityContainer;
import com.normevo.store712.activities.ProductActivity;
import com.normevo.store712.activities.ProductDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;

import plobalapps.android.baselib.data.DataStore;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ProductModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab (J15-J20, J84) from the main menu, with the store stand-in running: its home
 * products come 10 to a page, more than one page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HomeTabTest {
    /**
     * The base URL every store reply is expected to come from; expected web page links are built
     * on it, and the retry test writes it back after pointing the app at an unreachable port.
     */
    private static final String STORE = "http://127.0.0.1:8712/";

    /**
     * Set by openHome, and read by the helpers to look up launched activities and preferences.
     */
    private Application app;
    /**
     * The attached Home fragment; its pendingRequests, isLoading, tag and productsEnd fields are
     * read directly to tell when loading has finished.
     */
    private HomeFragment home;
    /**
     * One RecyclerView holds everything: the header at adapter position 0, product tiles from
     * position 1, and one trailing row after them.
     */
    private RecyclerView grid;

    /** Follows the launch to the main menu (Home is its first tab), banners not cached; the store unreachable when storeDown. */
    private void openHome(boolean storeDown) throws Exception {
        // The application must exist before DataStore is reached through it below.
        app = AppHost.start();
        // Empty offer and collection lists before launch mean the header can only be filled from
        // the store's replies, which the tests expect to hold three of each.
        DataStore.getInstance(app).setOffers(new ArrayList<Banner>());
        DataStore.getInstance(app).setCollections(new ArrayList<Banner>());
        Intent intent = AppHost.launch(app);
        // The unreachable URL is written after the launch intent is made but before the menu is
        // set up, so the very first Home requests already fail.
        if (storeDown) {
            storeAt("http://127.0.0.1:1/");
        }
        final MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class, intent).setup().get();
        // The Home fragment can be attached after setup returns, so its presence is polled rather
        // than read at once.
        AppHost.waitFor("the Home tab", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_frame_container) instanceof HomeFragment;
            }
        });
        home = (HomeFragment) menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_frame_container);
        // Taken from the fragment's own view, so it is only valid after the wait above has seen
        // the fragment attached.
        grid = (RecyclerView) home.getView().findViewById(R.id.home_screen_collections_popular_product_gridview);
    }

    /** The store's base URL setting, as the app config gives it. */
    private void storeAt(String url) {
        // commit writes synchronously, so the very next request made by the app already reads the
        // new base URL.
        app.getSharedPreferences("BaseUrlPreference", 0).edit().putString("base_url", url).commit();
    }

    /** Waits until every reply is in and at least this many products are listed. */
    private void settle(final int products) {
        AppHost.waitFor(products + " products and every reply", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // The count alone could be reached while another reply is still in flight, so no
                // pending request and no load in progress are required as well. products is
                // static, so it is read on the class. With 0 the wait covers only the replies
                // finishing.
                return HomeFragment.products.size() >= products && home.pendingRequests == 0 && !home.isLoading;
            }
        });
    }

    private View header() {
        // findViewByPosition returns null for rows that are not laid out, so the grid is scrolled
        // first and the lookup polled until layout has run.
        grid.scrollToPosition(0);
        AppHost.waitFor("the header", 5, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return grid.getLayoutManager().findViewByPosition(0) != null;
            }
        });
        return grid.getLayoutManager().findViewByPosition(0);
    }

    private View tile(final int position) {
        grid.scrollToPosition(position);
        AppHost.waitFor("tile " + position, 5, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // Product i sits at adapter position i + 1 because of the header; the instanceof
                // check also rejects the header and the trailing row.
                return grid.findViewHolderForAdapterPosition(position) instanceof ProductViewHolder;
            }
        });
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started(Class<?> screen) {
        // Each call removes the intent it returns from the queue, so a second call sees the next
        // launch, not the same one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeShowsOffersCollectionsFirstPageAndTitle() throws Exception {
        openHome(false);
        settle(10);
        View header = header();
        assertEquals(3, ((ViewPager) header.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, header.findViewById(R.id.pager).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.indicator).getVisibility());
        assertEquals(3, ((ViewGroup) header.findViewById(R.id.home_screen_collections_LinearLayout)).getChildCount());
        assertEquals("Popular products", ((TextView) header.findViewById(R.id.home_screen_collections_popular_product_textview)).getText().toString());
        assertEquals(10, HomeFragment.products.size());
        // 12 = 10 products + the header + one trailing row, so the count is always two more than
        // the product list.
        assertEquals(12, grid.getAdapter().getItemCount());
        // After the first page the request tag reads "1".
        assertEquals("1", home.tag);
        assertFalse(home.productsEnd);
        assertEquals(View.GONE, home.errorView.getVisibility());
        assertTrue(AppHost.visibleTexts(tile(1)).contains(HomeFragment.products.get(0).getTitle()));
    }

    @Test
    public void scrollingLoadsEveryPageOnceThenTheEnd() throws Exception {
        openHome(false);
        settle(10);
        // The total is read straight from the store's home endpoint, so the check does not depend
        // on the app's own count; the \A delimiter makes Scanner return the whole body as one
        // token.
        InputStream in = new URL(STORE + "products/home").openStream();
        int total = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getInt("total");
        in.close();
        // More than 20 products means at least three pages of 10, so the loop below has to ask for
        // at least two more.
        assertTrue(total > 20);
        // Each pass scrolls to the last row, which asks for the next page, and waits for at least
        // one more product; a page that is never requested makes settle time out. With 25
        // products, the list goes 10, 20, 25, and then productsEnd stops the loop.
        while (!home.productsEnd) {
            int before = HomeFragment.products.size();
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            settle(before + 1);
        }
        assertEquals(total, HomeFragment.products.size());
        // As many distinct ids as the total proves no page was appended twice and none was
        // skipped.
        HashSet<String> ids = new HashSet<String>();
        for (ProductModel product : HomeFragment.products) {
            ids.add(product.getId());
        }
        assertEquals(total, ids.size());
        // At the end no further page is asked for; away from it the footer says so.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        settle(total);
        assertEquals(total, HomeFragment.products.size());
        grid.scrollToPosition(1);
        AppHost.waitFor("the end text", 5, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return home.endTextView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(app.getString(R.string.no_more_products), home.endTextView.getText().toString());
    }

    @Test
    public void retryAfterAFailedLoadFillsTheHomeTab() throws Exception {
        try {
            openHome(true);
            // With 0 the wait only lets the failing replies finish, leaving the error view up.
            settle(0);
        } finally {
            // Runs whatever happens while the failing load is set up, so the Retry below reaches
            // the working store.
            storeAt(STORE);
        }
        assertEquals(View.VISIBLE, home.errorView.getVisibility());
        assertEquals(0, HomeFragment.products.size());
        // An empty first page at the end of the store's products asks for no other page.
        Bundle end = new Bundle();
        end.putBoolean("REQUEST_STATUS", true);
        end.putBoolean("products_end", true);
        end.putString("TAG", home.tag);
        end.putSerializable(app.getString(R.string.product_list), new ArrayList<Product>());
        // The reply is built by hand and passed straight to handleProductsResult; it carries the
        // fragment's current tag and an empty product list.
        Message reply = Message.obtain(null, 18);
        reply.setData(end);
        // The handler is expected to count one reply off, so one pending request is added first;
        // going from 1 back to 0 shows it was counted once and that no further page was requested.
        home.pendingRequests++;
        home.handleProductsResult(reply);
        assertEquals(0, home.pendingRequests);
        // The error view hides as soon as Retry is clicked, before any reply arrives.
        home.getView().findViewById(R.id.error_screen_retry_btn).performClick();
        assertEquals(View.GONE, home.errorView.getVisibility());
        settle(10);
        assertEquals(View.GONE, home.errorView.getVisibility());
        View header = header();
        assertEquals(3, ((ViewPager) header.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) header.findViewById(R.id.home_screen_collections_LinearLayout)).getChildCount());
        assertEquals(View.VISIBLE, header.findViewById(R.id.home_screen_collections_popular_product_textview).getVisibility());
    }

    @Test
    public void offerPagesOpenProductListProductAndWebPage() throws Exception {
        openHome(false);
        settle(10);
        // The offer pager inside the header; each of its pages carries its index as a view tag.
        final ViewPager pager = (ViewPager) header().findViewById(R.id.pager);
        for (int i = 0; i < 3; i++) {
            final int page = i;
            // Passing false skips the smooth scroll, so the page is selected without waiting for
            // an animation.
            pager.setCurrentItem(page, false);
            AppHost.waitFor("page " + page, 5, new AppHost.Condition() {
                @Override
                public boolean holds() {
                    return pager.findViewWithTag(page) != null;
                }
            });
            pager.findViewWithTag(page).performClick();
            if (page == 0) {
                // Page 0 opens a product list by collection id and page 1 opens the details of one
                // product; page 2's web page is checked after the loop, as the only intent still
                // queued.
                assertEquals("102", started(ProductActivity.class).getStringExtra("ID"));
            } else if (page == 1) {
                assertEquals("1014", ((ProductModel) started(ProductDetailsActivity.class).getSerializableExtra("TAG")).getId());
            }
        }
        // The web page opens in the feature container, which gets its page settings as a JSON
        // string in feature_details.
        JSONObject details = new JSONObject(started(MainActivityContainer.class).getStringExtra("feature_details"));
        assertEquals(STORE + "web/pages/shipping", details.getJSONObject("elements_json").getString("webview_url"));
    }

    @Test
    public void collectionBannersOpenProductListsAndWebPage() throws Exception {
        openHome(false);
        settle(10);
        ViewGroup banners = (ViewGroup) header().findViewById(R.id.home_screen_collections_LinearLayout);
        // Banners 0 and 1 open product lists by collection id; banner 2 opens a web page in the
        // container.
        banners.getChildAt(0).performClick();
        assertEquals("101", started(ProductActivity.class).getStringExtra("ID"));
        banners.getChildAt(1).performClick();
        assertEquals("211", started(ProductActivity.class).getStringExtra("ID"));
        banners.getChildAt(2).performClick();
        JSONObject details = new JSONObject(started(MainActivityContainer.class).getStringExtra("feature_details"));
        assertEquals(STORE + "web/pages/about", details.getJSONObject("elements_json").getString("webview_url"));
    }

    @Test
    public void productTileOpensTogglesWishlistAndShares() throws Exception {
        openHome(false);
        settle(10);
        final ProductModel product = HomeFragment.products.get(0);
        final DataStore store = DataStore.getInstance(app);
        tile(1).performClick();
        assertEquals(product.getId(), ((ProductModel) started(ProductDetailsActivity.class).getSerializableExtra("TAG")).getId());

        // The two rounds take the current state and then its opposite, so whatever the start, the
        // heart is toggled once and back. wished is the state before each click: starting outside
        // the wishlist gives {false, true}, an add and then a remove.
        for (final boolean wished : new boolean[]{store.getWishlistIndex(product) != -1, store.getWishlistIndex(product) == -1}) {
            // Looked up again each round because the tile can be rebound when the wishlist
            // changes.
            tile(1).findViewById(R.id.imageview_wish_icon).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(wished ? R.string.remove_from_wishlist : R.string.adding_to_wishlist),
                    shadowOf((ProgressDialog) dialog).getMessage().toString());
            // settle's pending request check is what waits for the wishlist reply here; the
            // product count is already met.
            settle(10);
            assertFalse(dialog.isShowing());
            assertEquals(!wished, store.getWishlistIndex(product) != -1);
            ImageView heart = (ImageView) tile(1).findViewById(R.id.imageview_wish_icon);
            // After a removal the plain heart shows, after an add the hover heart; the drawable is
            // matched by the resource its bitmap was made from.
            assertEquals(wished ? R.drawable.like_icon : R.drawable.like_icon_hover,
                    shadowOf(((BitmapDrawable) heart.getDrawable()).getBitmap()).getCreatedFromResId());
        }

        tile(1).findViewById(R.id.imageview_share_icon).performClick();
        // Sharing goes through a chooser, which wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text doubles as the failure message, so a mismatch shows what was sent.
        assertTrue(text, text.contains(product.getTitle()) && text.endsWith(product.getUrl()));
    }

    @Test
    public void imagesLoadFromTheStoreOrFallBackToTheNoImagePlaceholder() throws Exception {
        openHome(false);
        settle(10);
        // Page 0 of the offer pager, found by its tag; its progress bar is a sibling under the
        // same parent.
        final View page = header().findViewById(R.id.pager).findViewWithTag(0);
        final View tile = tile(1);
        // A progress bar that is gone means its load finished, whether it succeeded or fell back,
        // so both are polled before the drawable is checked.
        AppHost.waitFor("the first banner and tile images", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return ((View) page.getParent()).findViewById(R.id.pager_item_progressBar).getVisibility() == View.GONE
                        && tile.findViewById(R.id.product_grid_item_image_progressBar).getVisibility() == View.GONE;
            }
        });
        ImageView image = (ImageView) tile.findViewById(R.id.imageview_product);
        assertNotEquals(R.drawable.icon_product_no_image, shadowOf(image.getDrawable()).getCreatedFromResId());

        // An image the store doesn't have: the resized load fails, the transformed one too.
        HomeFragment.products.get(0).getImages().get(0).setUrl(STORE + "images/missing-" + System.nanoTime() + ".png");
        // Rebinds only tile 1, which starts loading the changed image URL.
        home.productsAdapter.notifyItemChanged(1);
        final ImageView failing = (ImageView) tile(1).findViewById(R.id.imageview_product);
        // Picasso clears the view for each try, so the placeholder shows only after both failed.
        AppHost.waitFor("the no-image placeholder", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return failing.getDrawable() != null
                        && shadowOf(failing.getDrawable()).getCreatedFromResId() == R.drawable.icon_product_no_image;
            }
        });
    }
}
