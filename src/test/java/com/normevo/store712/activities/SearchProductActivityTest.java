/*
 * Tests for the search screen, each starting with openSearch. openSearch runs the splash, waits
 * for it to start the main menu, follows the menu's search action and builds SearchProductActivity
 * from that intent. Tests then type into the search field, poll through waitFor on the title text
 * or the screen's fields, and check the intents recorded by shadowOf(app). The app and search
 * fields are set again by each call to openSearch. DataManager is a single shared instance, so a
 * test that changes its stored categories puts them back afterwards.
 */
package com.normevo.store712.activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;

import com.normevo.store712.AppHost;
import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import plobalapps.android.baselib.models.Category;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.utils.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (J31-J35) with the store stand-in: the splash loads the store's config, the main menu's
 * search action opens the screen, and the screen talks to the store through ShopifyService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class SearchProductActivityTest {

    /**
     * Set by openSearch from AppHost.start, and used for broadcasts, DataManager and
     * started-intent checks.
     */
    private Application app;
    private SearchProductActivity search;

    /** J31: the main menu's search action opens the category browser, paged in with 4, 34, 39 and 40. */
    @Test
    public void searchActionOpensTheCategoryBrowser() throws Exception {
        openSearch();
        final ExpandableListView list = search.categoriesList;
        waitFor("all categories and collections", new AppHost.Condition() {
            public boolean holds() {
                // The adapter is null until categories arrive. The count reaches 10 only after
                // every page has been paged in.
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 10;
            }
        });
        // hasMorePages is still true after the 10 groups.
        assertTrue(search.hasMorePages);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Select from a category", title());
        assertTrue(AppHost.visibleTexts(list).contains("Men"));
        // The group at index 7 is "On Sale".
        assertEquals("On Sale", ((CategoryModel) list.getExpandableListAdapter().getGroup(7)).getTitle());

        // The store's broadcast reaches the screen while it is in front.
        ArrayList<Category> all = DataManager.getInstance(app).getCategories();
        // The stored categories are cut to the first two before the broadcast. setPackage limits
        // the broadcast to this app.
        DataManager.getInstance(app).setCategories(new ArrayList<Category>(all.subList(0, 2)));
        app.sendBroadcast(new Intent("category_broadcast").setPackage(app.getPackageName()).putExtra("type", app.getString(R.string.category)));
        waitFor("the rebind", new AppHost.Condition() {
            public boolean holds() {
                return list.getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        // The full list goes back into the shared DataManager for whatever runs next.
        DataManager.getInstance(app).setCategories(all);
    }

    /** J32/J33: typing searches after the pause; no match, the keyboard's search action, clear and back. */
    @Test
    public void typingSearchesByKeyword() throws Exception {
        openSearch();
        // Two edits come quickly one after the other. The title reflects the latest text at once,
        // before any results arrive.
        type("te");
        type("tee");
        assertEquals("Searching for \"tee\"...", title());
        waitFor("the tees", new AppHost.Condition() {
            public boolean holds() {
                return title().startsWith("Search results");
            }
        });
        assertEquals("Search results for \"tee\"", title());
        // Five results, each with "Tee" in its title, come back for the lower-case query "tee".
        assertEquals(5, search.products.size());
        for (Product product : search.products) {
            assertTrue(product.getTitle(), product.getTitle().contains("Tee"));
        }
        assertEquals(View.VISIBLE, search.productList.getVisibility());
        assertEquals(View.GONE, search.categoriesList.getVisibility());
        assertEquals(View.VISIBLE, search.closeIconView.getVisibility());
        // The keyboard's search action leaves the results on screen.
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.productList.getVisibility());

        type("xyzzy");
        waitFor("no results", new AppHost.Condition() {
            public boolean holds() {
                return title().startsWith("No results");
            }
        });
        assertEquals("No results for \"xyzzy\"", title());
        assertEquals(0, search.products.size());
        // With no results, the product list is hidden.
        assertEquals(View.GONE, search.productList.getVisibility());

        // The close icon clears the text and brings back the category browser, then hides itself.
        search.closeIconView.performClick();
        assertEquals("", search.searchEditText.getText().toString());
        assertEquals("Select from a category", title());
        assertEquals(View.VISIBLE, search.categoriesList.getVisibility());
        assertEquals(View.GONE, search.closeIconView.getVisibility());

        // The back arrow finishes the screen.
        search.findViewById(R.id.search_product_backarrow_imageview).performClick();
        assertTrue(search.isFinishing());
    }

    /** J34: a group with children expands; a child and leaf groups open a list, a web page, a product. */
    @Test
    public void categoryTapsOpenTheirProducts() throws Exception {
        openSearch();
        final ExpandableListView list = search.categoriesList;
        waitFor("the categories", new AppHost.Condition() {
            public boolean holds() {
                // At least 6 groups are needed, because the taps below reach flat position 5.
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 6;
            }
        });
        // Flat position 0 is group 0, which has children and expands. Position 1 is then its first
        // child, which opens a product list titled "T-Shirts".
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("T-Shirts", intent.getStringExtra(app.getString(R.string.title)));
        // A second tap sends the title again.
        list.performItemClick(null, 1, 0);
        assertEquals("T-Shirts", shadowOf(app).getNextStartedActivity().getStringExtra(app.getString(R.string.title)));

        // Collapsing group 0 makes flat positions 3 to 5 groups again. These open, in turn, a
        // product list for ID "204", a container page whose feature_details mentions size-chart,
        // and product 1014.
        list.performItemClick(null, 0, 0);
        assertFalse(list.isGroupExpanded(0));
        list.performItemClick(null, 3, 0);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("204", intent.getStringExtra("ID"));
        // A repeat tap on the same group starts a list with the same title.
        list.performItemClick(null, 3, 0);
        assertEquals(intent.getStringExtra(app.getString(R.string.title)),
                shadowOf(app).getNextStartedActivity().getStringExtra(app.getString(R.string.title)));
        list.performItemClick(null, 4, 0);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("feature_details").contains("size-chart"));
        list.performItemClick(null, 5, 0);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1014", ((Product) intent.getSerializableExtra("TAG")).getId());
    }

    /** J35: a long result pages in as it scrolls; a tile opens, the heart toggles the wishlist, share. */
    @Test
    public void resultsPageOpenToggleAndShare() throws Exception {
        openSearch();
        type("sale");
        waitFor("the first page", new AppHost.Condition() {
            public boolean holds() {
                // The first page gives at least 10 products.
                return search.products.size() >= 10;
            }
        });
        // Scrolling to the current size reaches the end and asks for the next page. The wait ends
        // once 13 products have loaded and productsEnd is set.
        search.productList.scrollToPosition(search.products.size());
        waitFor("the second page", new AppHost.Condition() {
            public boolean holds() {
                return search.products.size() == 13 && search.productsEnd;
            }
        });
        search.productList.scrollToPosition(0);
        // The wait ends once position 0 has a bound holder again after scrolling back.
        waitFor("the first tile", new AppHost.Condition() {
            public boolean holds() {
                return search.productList.findViewHolderForAdapterPosition(0) != null;
            }
        });
        final ProductGridHolder tile = (ProductGridHolder) search.productList.findViewHolderForAdapterPosition(0);
        final Product first = search.products.get(0);

        tile.rootView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getId(), ((Product) intent.getSerializableExtra("TAG")).getId());

        final DataManager store = DataManager.getInstance(app);
        // Whether the product was already listed decides which toast text is expected and what the
        // wait below looks for.
        final boolean wasListed = store.getWishlistIndex(first) != -1;
        tile.wishIcon.performClick();
        assertEquals(wasListed ? "Removing from wishlist" : "Adding to wishlist", ShadowToast.getTextOfLatestToast());
        waitFor("the wishlist toggle", new AppHost.Condition() {
            public boolean holds() {
                return (store.getWishlistIndex(first) != -1) != wasListed;
            }
        });

        // Share starts a chooser whose inner intent's text contains the product title.
        tile.shareIcon.performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(first.getTitle()));
    }

    /** The splash loads the store's config; the main menu's search action opens the screen. */
    private void openSearch() throws Exception {
        // The application comes from AppHost.start, and the splash is run against it to load the
        // store's config.
        app = AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the main menu", new AppHost.Condition() {
            public boolean holds() {
                // peek leaves the intent in the queue; getNextStartedActivity below then takes it
                // to build the main menu.
                Intent next = shadowOf(app).peekNextStartedActivity();
                return next != null && MainMenuTypeThree.class.getName().equals(next.getComponent().getClassName());
            }
        });
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(menu).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchProductActivity.class.getName(), intent.getComponent().getClassName());
        // Fresh state: no categories stored yet, so the screen asks the store for them.
        DataManager.getInstance(app).setCategories(new ArrayList<Category>());
        search = Robolectric.buildActivity(SearchProductActivity.class, intent).setup().get();
    }

    private void type(String text) {
        search.searchEditText.setText(text);
    }

    private String title() {
        return ((android.widget.TextView) search.findViewById(R.id.search_top_title_TextView)).getText().toString();
    }

    /**
     * Every wait in this class uses the same limit of 20.
     */
    private static void waitFor(String what, AppHost.Condition condition) {
        AppHost.waitFor(what, 20, condition);
    }
}
