package com.normevo.store712;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store712.activities.MainActivityContainer;
import com.normevo.store712.activities.ProductActivity;
import com.normevo.store712.activities.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.ProductModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21: the Categories tab of the main menu with the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class CategoriesTabTest {

    /** The header banner, every page of categories then collections, and what a tap opens. */
    @Test
    public void showsBannerAndAllPagesAndOpensTargets() throws Exception {
        final ExpandableListView list = ShopScreens.categoriesTab();
        final View banner = list.getRootView().findViewById(R.id.categories_header_imageView);
        AppHost.waitFor("the header banner", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        // Checking group 9 as well as group 0 asserts that entries past the first are already in
        // the adapter once the banner has shown.
        assertEquals("Men", ((CategoryModel) list.getExpandableListAdapter().getGroup(0)).getTitle());
        assertEquals("Under 999", ((CategoryModel) list.getExpandableListAdapter().getGroup(9)).getTitle());
        Application app = RuntimeEnvironment.getApplication();

        // The header banner is the first collection banner: New Arrivals (collection 101).
        banner.performClick();
        // The banner's intent carries the whole CategoryModel as a serializable extra, while the
        // list taps below pass the id and title as strings.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", ((CategoryModel) intent.getSerializableExtra("categorymodel")).getId());

        // Men opens to its sub categories; T-Shirts opens its product list.
        list.expandGroup(0);
        // performItemClick wants a flat list position, which shifts as groups expand, so the
        // packed position of group 0, child 0 is converted rather than hard-coded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("211", intent.getStringExtra("ID"));
        assertEquals("T-Shirts", intent.getStringExtra("title"));
        // Collapsing group 0 again keeps its children out of the flat positions, so the raw
        // positions 3, 4 and 5 below land on the childless groups.
        list.collapseGroup(0);

        // Groups without children: Footwear (a list), Size guide (a page), Deal of the day (product 1014).
        list.performItemClick(null, 3, 3);
        assertEquals("204", shadowOf(app).getNextStartedActivity().getStringExtra("ID"));
        list.performItemClick(null, 4, 4);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), intent.getComponent().getClassName());
        // Only a substring is checked, because feature_details is a larger string that mentions
        // size-chart.
        assertTrue(intent.getStringExtra("feature_details").contains("size-chart"));
        list.performItemClick(null, 5, 5);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // A product tap passes a ProductModel under the key TAG, and its id is the one compared.
        assertEquals("1014", ((ProductModel) intent.getSerializableExtra("TAG")).getId());
    }
}
