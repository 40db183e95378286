/*
 * Robolectric tests that open ProductActivity the way a tap in the main menu's Categories tab
 * does, then check what it loads, sorts, filters and shows. They read the activity's fields
 * directly (products, loading, productsEnd, sortTypes, selectedSortIndex). Every load is awaited
 * by polling a condition through AppHost.waitFor. categoryIntent captures the started intent,
 * openCategory builds the activity from it, and waitForProducts blocks until that load has
 * finished. The filter screen is built by hand from the intent the list started for a result,
 * driven with pick, and its result is passed back with confirm. Tests that go offline through
 * ShopScreens.setOnline turn it back on in a finally block.
 */
package com.normevo.store712.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.normevo.store712.AppHost;
import com.normevo.store712.R;
import com.normevo.store712.ShopScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.FilterModel;
import plobalapps.android.baselib.models.ProductModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22-J30: the product list opened from the main menu's Categories tab, with the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class ProductListTest {

    /** Opens the list that a tap on this category of the main menu's Categories tab starts. */
    static ProductActivity openCategory(String title) throws Exception {
        // setup() runs create, start and resume, so the first page request is already under way
        // when this returns; callers follow with waitForProducts.
        return Robolectric.buildActivity(ProductActivity.class, categoryIntent(title)).setup().get();
    }

    /** Taps the category with this title in the main menu's Categories tab; the intent it starts. */
    static Intent categoryIntent(String title) throws Exception {
        // Every group is checked, so a title shared by two groups would start two activities;
        // getNextStartedActivity then takes one intent from Robolectric's queue.
        ExpandableListView list = ShopScreens.categoriesTab();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (title.equals(((CategoryModel) list.getExpandableListAdapter().getGroup(i)).getTitle())) {
                // performItemClick takes a flat list position, which shifts when earlier groups
                // are expanded, so the packed group position is converted first.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
            }
        }
        // If no title matched, nothing is started here and the result is whatever was already
        // queued, or null when the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits until the activity has exactly count products and has finished loading. The limit of
     * 20 is passed to AppHost.waitFor.
     */
    static void waitForProducts(final ProductActivity activity, final int count) {
        AppHost.waitFor(count + " products", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // All four checks must hold at once, so the size alone cannot end the wait while a
                // load is still running or before the adapter is bound. The size must be equal to
                // count, so a wait for 10 times out if more are already present.
                return !activity.loading && activity.products.size() == count
                        && activity.productRecyclerView.getAdapter() != null
                        && activity.progressBar.getVisibility() != View.VISIBLE;
            }
        });
    }

    /** J22/J23: On Sale's first page in its own sort order, the rest on scrolling, nothing past the end. */
    @Test
    public void loadsTheFirstPageThenMoreUntilTheEnd() throws Exception {
        ProductActivity activity = openCategory("On Sale");
        // The first page brings 10 products.
        waitForProducts(activity, 10);
        assertEquals("On Sale", activity.getTitle().toString());
        assertEquals("Price: Low to High", activity.sortTypes.get(activity.selectedSortIndex).getTitle());
        assertFalse(activity.productsEnd);
        // Position 10 is one past the last loaded index (9), so scrolling there reaches the end
        // and asks for the next page. That page brings 3 more (13 in all), fewer than a full page,
        // and productsEnd is set.
        activity.productRecyclerView.scrollToPosition(10);
        waitForProducts(activity, 13);
        assertTrue(activity.productsEnd);
        HashSet<String> ids = new HashSet<String>();
        // Each product must cost at least as much as the one before, judged by its first variant's
        // price, which matches the ascending price sort. Collecting the ids shows that no page was
        // added twice.
        for (int i = 0; i < 13; i++) {
            ids.add(activity.products.get(i).getId());
            assertTrue(i == 0 || activity.products.get(i).getVariants().get(0).getPrice()
                    >= activity.products.get(i - 1).getVariants().get(0).getPrice());
        }
        assertEquals(13, ids.size());
        // At the end, scrolling asks for nothing more.
        activity.productRecyclerView.scrollToPosition(0);
        ShopScreens.settle(200);
        activity.productRecyclerView.scrollToPosition(13);
        ShopScreens.settle(1000);
        assertFalse(activity.loading);
        assertEquals(13, activity.products.size());
    }

    /** J24: the store's sort types in a dialog; a choice re-sorts the list as the screen has it: its filter, all it has loaded. */
    @Test
    public void sortsByTheChosenType() throws Exception {
        ProductActivity activity = openCategory("Best Sellers");
        waitForProducts(activity, 10);
        assertEquals("Best selling", activity.sortTypes.get(activity.selectedSortIndex).getTitle());
        // Rows 1 and 3 of the filter screen are the lists that hold these value names. Two values
        // are picked in row 1 and one in row 3.
        FilterActivity2 filter = openFilter(activity);
        pick(filter, 1, "Blue");
        pick(filter, 1, "White");
        pick(filter, 3, "1000 - 1999");
        confirm(activity, filter);
        // The filter narrows the list to 2 products.
        waitForProducts(activity, 2);
        // The dialog offers 7 sort types. Choosing index 2 re-sorts the 2 filtered products and
        // does not drop the filter.
        assertEquals(7, sort(activity, 2).length);
        assertEquals(List.of("Denim Work Shirt", "Oxford Button-Down Shirt"), titles(activity));

        // The whole list loaded so far, re-sorted; nothing is left to page in.
        activity = openCategory("Under 999");
        // "Under 999" loads 10 products, then 2 more on scrolling, for 12 in all.
        waitForProducts(activity, 10);
        activity.productRecyclerView.scrollToPosition(10);
        waitForProducts(activity, 12);
        // Item 3 of the dialog is the descending name sort. The loop below checks each title
        // against the next one without regard to case.
        assertEquals("Name: Z to A", sort(activity, 3)[3].toString());
        List<String> titles = titles(activity);
        assertEquals(12, new HashSet<String>(titles).size());
        for (int i = 1; i < 12; i++) {
            assertTrue(titles.get(i - 1).compareToIgnoreCase(titles.get(i)) >= 0);
        }
        // Re-sorting leaves productsEnd set, so the re-sorted list is not paged in again.
        assertTrue(activity.productsEnd);
    }

    /** Chooses this sort in the sort dialog and waits for the re-sorted list; the dialog's items. */
    static CharSequence[] sort(final ProductActivity activity, int which) {
        // The sort bar opens the dialog; getLatestAlertDialog returns the one just shown.
        activity.findViewById(R.id.linear_layout_sort).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        // The wait ends once the recycler view is visible again after the choice.
        AppHost.waitFor("the re-sorted list", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return activity.productRecyclerView.getVisibility() == View.VISIBLE;
            }
        });
        // The chosen index is recorded on the activity.
        assertEquals(which, activity.selectedSortIndex);
        // The dialog's labels are returned so callers can check how many there are and what a
        // given index says.
        return shadowOf(dialog).getItems();
    }

    /**
     * Titles are collected in the activity's current list order, so sort and search checks can
     * compare them by position.
     */
    static List<String> titles(ProductActivity activity) {
        List<String> titles = new ArrayList<String>();
        for (ProductModel product : activity.products) {
            titles.add(product.getTitle());
        }
        return titles;
    }

    static FilterActivity2 openFilter(ProductActivity activity) {
        // The filter button starts FilterActivity2 for a result. Robolectric records that start
        // but does not launch the activity, so the test builds it from the recorded intent.
        activity.findViewById(R.id.linear_layout_filter).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FilterActivity2.class, intent).setup().get();
    }

    /** Taps the filter at this row, then its value with this name. */
    static void pick(FilterActivity2 filter, int row, String value) {
        // Clicking the row selects that filter, so the values list shows its values. settle gives
        // that list time to fill before a value is looked up by its text.
        filter.categoryListView.performItemClick(null, row, 0);
        ShopScreens.settle(100);
        ((View) ShopScreens.withText(filter.valuesListView, value).getParent()).performClick();
    }

    /** Shows the results and hands the filter screen's result back to the list. */
    static void confirm(ProductActivity activity, FilterActivity2 filter) {
        // The show button must finish the filter screen. receiveResult then passes the request
        // intent, result code and result data to the list, as returning from that screen would.
        filter.findViewById(R.id.filter2_show_button).performClick();
        assertTrue(filter.isFinishing());
        shadowOf(activity).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(),
                shadowOf(filter).getResultIntent());
    }

    /** J25/J26: no change returns nothing; a choice is kept and reloads the list; none matching; Reset. */
    @Test
    public void filtersReloadTheListAndKeepTheChoices() throws Exception {
        final ProductActivity activity = openCategory("On Sale");
        waitForProducts(activity, 10);
        FilterActivity2 filter = openFilter(activity);
        // The filter screen lists 5 filters.
        assertEquals(5, filter.categoryListView.getAdapter().getCount());
        // Pressing show without any change gives RESULT_CANCELED and a result without a "list"
        // extra.
        filter.findViewById(R.id.filter2_show_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
        assertFalse(shadowOf(filter).getResultIntent().hasExtra("list"));

        filter = openFilter(activity);
        pick(filter, 2, "Stride");
        // After one value is picked, row 2's count label reads 1.
        assertEquals("1", ((TextView) filter.categoryListView.getChildAt(2).findViewById(R.id.filter2_category_item_count_tv)).getText().toString());
        confirm(activity, filter);
        // Only one product matches this value.
        waitForProducts(activity, 1);
        assertEquals("Canvas Sneakers", activity.products.get(0).getTitle());

        filter = openFilter(activity);
        // On reopening, value 3 of filter 2 is still selected, so choices carry from one visit of
        // the screen to the next.
        assertTrue(filter.categories.get(2).getValues().get(3).isSelected());
        // Adding a second value that, together with the first, matches nothing shows the error
        // panel with no products. waitForProducts cannot detect this case, so the test waits on
        // the panel instead.
        pick(filter, 3, "Under 500");
        confirm(activity, filter);
        AppHost.waitFor("the empty list", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return activity.errorScreen.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Currently there are no products available for the applied filter.",
                ((TextView) activity.findViewById(R.id.error_screen_description)).getText().toString());

        filter = openFilter(activity);
        // Reset clears every filter's selection. Confirming then reloads the unfiltered first page
        // of 10.
        filter.findViewById(R.id.filter2_reset_button).performClick();
        for (FilterModel category : filter.categories) {
            assertEquals(0, category.getSelectedCount());
        }
        confirm(activity, filter);
        waitForProducts(activity, 10);
    }

    /** J26: the tabbed filter screen's four pages show their lists; a tick shows a toast; Done closes. */
    @Test
    public void tabbedFilterShowsItsFourPages() throws Exception {
        // The tabbed filter screen is built without an intent.
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.filter_viewPager);
        // The label each page is expected to show; the count in parentheses is part of the label
        // text.
        String[] firstRows = {"Aspen (11)", "Yellow (1)", "XS (6)", "10% and above (64)"};
        for (int i = 0; i < 4; i++) {
            // Passing false moves the pager without a smooth scroll, so the page is in place after
            // the short settle.
            pager.setCurrentItem(i, false);
            ShopScreens.settle(100);
            assertTrue(AppHost.visibleTexts(pager).contains(firstRows[i]));
        }
        assertEquals(4, pager.getAdapter().getCount());
        ((View) ShopScreens.withText(pager, "10% and above (64)").getParent()).findViewById(R.id.checkBox_filter).performClick();
        assertEquals("10% and above (64) selected", ShadowToast.getTextOfLatestToast());
        // Done finishes the screen.
        activity.findViewById(R.id.filter_done_button).performClick();
        assertTrue(activity.isFinishing());
    }

    /** J27: the menu switches grid and list; the cart action shows the cart's count and opens the cart. */
    @Test
    public void switchesGridAndListAndShowsTheCartCount() throws Exception {
        final ProductActivity activity = openCategory("Footwear");
        waitForProducts(activity, 4);
        Bundle clear = new Bundle();
        clear.putString("TAG", activity.getString(R.string.clear_list));
        // A clear_list request empties the cart first, so the badge checked below starts from zero
        // whatever an earlier test added. The add request below uses the same request number 9.
        activity.sendRequest(9, clear);
        // One unit of the first product's first variant is added.
        CartItem item = new CartItem();
        item.setProductId(activity.products.get(0).getId());
        item.setVariantId(activity.products.get(0).getVariants().get(0).getId());
        item.setQuantity(1);
        Bundle add = new Bundle();
        add.putString("TAG", activity.getString(R.string.add));
        add.putSerializable(activity.getString(R.string.cart_item), item);
        activity.sendRequest(9, add);
        // The cart is read back from dataManager until it holds exactly one line.
        AppHost.waitFor("one line in the cart", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return activity.dataManager.getCartItems().size() == 1;
            }
        });
        // The menu is rebuilt so the badge shows the new count.
        activity.invalidateOptionsMenu();
        ShopScreens.settle(200);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("1", ((TextView) toolbar.findViewById(R.id.cart_custom_menu_textView)).getText().toString());

        // The list opens in grid mode, so the first toggle switches to list rows. The menu item's
        // title then names the other mode, "grid_view".
        toolbar.getMenu().performIdentifierAction(R.id.action_product_grid_list_view, 0);
        ShopScreens.settle(200);
        assertFalse(activity.gridView);
        assertTrue(activity.productRecyclerView.findViewHolderForAdapterPosition(0) instanceof ListProductViewHolder);
        assertEquals("grid_view", toolbar.getMenu().findItem(R.id.action_product_grid_list_view).getTitle().toString());
        // The second toggle goes back to grid tiles.
        toolbar.getMenu().performIdentifierAction(R.id.action_product_grid_list_view, 0);
        ShopScreens.settle(200);
        assertTrue(activity.productRecyclerView.findViewHolderForAdapterPosition(0) instanceof GridProductViewHolder);

        ((View) toolbar.findViewById(R.id.cart_custom_menu_textView).getParent()).performClick();
        Intent cart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), cart.getComponent().getClassName());
        assertTrue(cart.getStringExtra("feature_details").contains("\"container_id\":\"2\""));
    }

    /** J28/J23: offline when the sort types come, the error panel; Retry offline keeps it, online loads; offline paging. */
    @Test
    public void retriesAfterAFailure() throws Exception {
        // The category intent is captured while still online; the screen is then built from it
        // offline.
        Intent intent = categoryIntent("Under 999");
        // The finally block puts the device back online even when an assertion fails, so later
        // tests are not left offline.
        try {
            ShopScreens.setOnline(false);
            final ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
            AppHost.waitFor("the error panel", 20, new AppHost.Condition() {
                @Override
                public boolean holds() {
                    return activity.errorScreen.getVisibility() == View.VISIBLE;
                }
            });
            TextView description = (TextView) activity.findViewById(R.id.error_screen_description);
            assertEquals(activity.getString(R.string.check_internet), description.getText().toString());
            // The load failed, so no products were kept.
            assertEquals(0, activity.products.size());
            // Retrying while still offline leaves the error panel in place; once back online, a
            // retry loads the first page and hides the panel.
            activity.findViewById(R.id.error_screen_retry_btn).performClick();
            assertEquals(View.VISIBLE, activity.errorScreen.getVisibility());
            ShopScreens.setOnline(true);
            activity.findViewById(R.id.error_screen_retry_btn).performClick();
            waitForProducts(activity, 10);
            assertEquals(View.GONE, activity.errorScreen.getVisibility());
            // Offline at the end of the page: footer error and a toast; back online, the rest loads.
            ShopScreens.setOnline(false);
            // Going offline at the end of the first page sets the footer's end-error text and
            // shows the connection toast.
            activity.productRecyclerView.scrollToPosition(10);
            ShopScreens.settle(200);
            assertEquals(activity.getString(R.string.popular_product_end_error), activity.footerEndText.getText().toString());
            assertEquals(activity.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
            ShopScreens.setOnline(true);
            // Scrolling away and back to the end gives a fresh scroll to the end. That asks again,
            // and 2 more products arrive (12 in all).
            activity.productRecyclerView.scrollToPosition(0);
            ShopScreens.settle(200);
            activity.productRecyclerView.scrollToPosition(10);
            waitForProducts(activity, 12);
        } finally {
            ShopScreens.setOnline(true);
        }
    }

    /** J29: a row opens its product, its heart toggles it in the wishlist, share offers a chooser. */
    @Test
    public void rowsOpenTheProductToggleTheWishlistAndShare() throws Exception {
        final ProductActivity activity = openCategory("Footwear");
        waitForProducts(activity, 4);
        final ProductModel product = activity.products.get(0);
        // The list shows grid tiles by default, so position 0 holds a GridProductViewHolder.
        GridProductViewHolder row = (GridProductViewHolder) activity.productRecyclerView.findViewHolderForAdapterPosition(0);
        row.rootView.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The product is passed to the details screen as a serializable extra under "TAG".
        assertEquals(product.getId(), ((ProductModel) open.getSerializableExtra("TAG")).getId());

        // The wishlist lives in the stand-in's cart session, so the product may be listed already.
        final boolean listed = activity.dataManager.getWishlistIndex(product) != -1;
        row.wishIcon.performClick();
        // The toast text depends on whether the product was in the wishlist before the click.
        assertEquals(activity.getString(listed ? R.string.remove_from_wishlist : R.string.adding_to_wishlist),
                ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("the wishlist toggled", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // The wait ends once the product's wishlist membership has flipped from its
                // starting state.
                return (activity.dataManager.getWishlistIndex(product) != -1) != listed;
            }
        });
        // The holder at position 0 is fetched again after the toggle, so the share click goes to
        // the one bound there now.
        row = (GridProductViewHolder) activity.productRecyclerView.findViewHolderForAdapterPosition(0);
        row.shareIcon.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must contain the title and end with the product URL.
        assertTrue(text.contains(product.getTitle()) && text.endsWith(product.getUrl()));
    }

    /** J30: a search intent shows the list it carries and its title, and loads nothing more; an empty one closes the screen. */
    @Test
    public void searchIntentShowsItsList() throws Exception {
        ProductActivity list = openCategory("Best Sellers");
        waitForProducts(list, 10);
        // The search intent carries the products at indices 1 to 3.
        List<String> found = titles(list).subList(1, 4);
        // A new screen is built from a search intent, and the already open list also receives one
        // through onNewIntent. Both end up showing the same three products under the search's
        // title.
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, search(list)).setup().get();
        list.onNewIntent(search(list));
        ShopScreens.settle(1500);
        assertEquals("Shirts", activity.getTitle().toString());
        assertEquals(found, titles(activity));
        assertEquals(found, titles(list));
        // The adapter holds four items for three products, so it has one more item than the list.
        assertEquals(4, activity.productRecyclerView.getAdapter().getItemCount());
        // A search carrying an empty list finishes the screen.
        activity.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra("product_list", new ArrayList<ProductModel>()));
        assertTrue(activity.isFinishing());
    }

    /** A search intent titled "Shirts" with the list's products 2 to 4. */
    static Intent search(ProductActivity list) {
        // subList returns a view, so it is copied into an ArrayList, a Serializable list that
        // putExtra can carry.
        return new Intent(Intent.ACTION_SEARCH).putExtra("title", "Shirts")
                .putExtra("product_list", new ArrayList<ProductModel>(list.products.subList(1, 4)));
    }
}
