/*
 * Builds a bottom tab bar once in onCreate from a feature JSON array, keeping features and tabs as
 * parallel lists in which each tab's tag is its index into both. The first feature's fragment is
 * shown only after the service binds; later switches come from tab taps or from onResult keys.
 * showFeature always builds a fresh fragment through AppConfigManager and replaces whatever fills
 * the frame container. The static fields record the tapped tab and, after a restart, which screen
 * must reload, for the fragments to read. On first creation, a product share link in the launching
 * intent opens the product details screen.
 */
package com.normevo.store712;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store712.activities.BaseActivity;
import com.normevo.store712.activities.ProductDetailsActivity;
import com.normevo.store712.bridge.AppConfigManager;
import com.normevo.store712.bridge.ResponseListener;
import com.normevo.store712.cart.CartFragment;
import com.normevo.store712.cart.ProfileFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.helpers.DeviceInfo;
import plobalapps.android.baselib.models.Product;

/**
 * The shop's main menu: one tab per configured feature in a row at the bottom, the chosen
 * feature's fragment above it. The features come from the "feature_json" extra (a JSON array
 * text) or, without it, from the features list DeviceInfo keeps for the platform.
 */
public class MainMenuTypeThree extends BaseActivity implements ResponseListener, View.OnClickListener {

    /** Set on every splash start; nothing reads it. */
    public static boolean t;
    /** Set when the user taps a tab; CartFragment clears it. */
    public static boolean menuItemClicked;
    /** feature_id of the tab tapped last. */
    public static String clickedMenuItem = "";
    /** Set when the main menu comes back to the front, so the shown screen reloads its lists. */
    public static boolean reloadRequired;
    /** feature_id of the screen that must reload. */
    public static String reloadScreen = "";

    /**
     * Makes the feature fragments and the app-info JSON that every fragment gets as an argument.
     */
    private AppConfigManager appConfig;
    /** The features that have a fragment, in menu order. */
    private ArrayList<JSONObject> features = new ArrayList<JSONObject>();
    /**
     * Index-aligned with features, so tab i shows feature i.
     */
    private ArrayList<TextView> tabs = new ArrayList<TextView>();
    /**
     * Null until the first showFeature, which the service binding triggers.
     */
    private Fragment currentFragment;
    /**
     * Index into features and tabs of the feature shown; -1 while nothing is shown, which makes
     * onRestart skip the reload flags.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        appConfig = AppConfigManager.getInstance(this);
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.main_menu_tab_bar);
        // A failure inside the loop is reported and stops it, so the tabs added before it stay and
        // the later features get none.
        try {
            String featureJson = getIntent().getStringExtra("feature_json");
            if (TextUtils.isEmpty(featureJson)) {
                // An empty or missing extra falls back to the platform's stored feature list.
                featureJson = DeviceInfo.getInstance(this).getFeatureJson(AppGlobals.INSTANCE.getPlatform());
            }
            JSONArray list = new JSONArray(featureJson);
            for (int i = 0; i < list.length(); i++) {
                JSONObject feature = list.getJSONObject(i);
                // A feature without feature_id/layout_id, or with an unknown id, has no fragment
                // and gets no tab.
                if (appConfig.createFeatureFragment(feature) == null) {
                    continue;
                }
                // The fragment made for the check above is dropped; showFeature makes a new one
                // when the tab is opened.
                TextView tab = new TextView(this);
                tab.setText(Html.fromHtml(feature.optString("feature_name", "")));
                tab.setGravity(Gravity.CENTER);
                // 12 dp of vertical padding in pixels, e.g. 24 px at density 2.0.
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                tab.setPadding(0, padding, 0, padding);
                // The tag equals the index the feature is about to take in features, because the
                // add comes right after; e.g. if the second listed feature was skipped, the third
                // gets tag 1.
                tab.setTag(features.size());
                tab.setOnClickListener(this);
                // Width 0 with weight 1 shares the bar's width equally among the tabs.
                tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                tabs.add(tab);
                features.add(feature);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        // Only on a fresh start, so a recreated activity doesn't open the same product again.
        if (savedInstanceState == null) {
            openDeepLink(getIntent().getData());
        }
    }

    /**
     * The fragments send requests as soon as their views are made, so the first feature is
     * shown only once the service is bound.
     */
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        // Keeps a second bind from replacing a feature the user already chose, and does nothing
        // when the menu has no features.
        if (currentFragment == null && features.size() > 0) {
            showFeature(0);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set in onCreate, i.e. the feature's index.
        int position = (Integer) view.getTag();
        // Tapping the tab already shown does not rebuild its fragment.
        if (position == currentPosition) {
            return;
        }
        // Set before the switch, so the new fragment sees the tap when it starts.
        menuItemClicked = true;
        clickedMenuItem = features.get(position).optString("feature_id", "");
        showFeature(position);
    }

    /**
     * Shows a new fragment for the feature at this position, with the arguments the fragments
     * read, and marks its tab.
     */
    final void showFeature(int position) {
        try {
            JSONObject feature = features.get(position);
            // Always a new instance; onCreate kept only features for which this returned a
            // fragment.
            Fragment fragment = appConfig.createFeatureFragment(feature);
            Bundle bundle = new Bundle();
            // Same index as the tab's tag and currentPosition.
            bundle.putInt("page_position", position);
            bundle.putString("app_details", appConfig.buildAppInfoJson().toString());
            bundle.putString("feature_details", feature.toString());
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The transaction only runs later on the main thread; onResult forces it with
            // executePendingTransactions when it needs the views at once.
            transaction.replace(R.id.main_menu_frame_container, fragment, "");
            transaction.commit();
            // Set before the pending transaction runs, so it always names the fragment just
            // requested.
            currentFragment = fragment;
            currentPosition = position;
            String title = feature.optString("feature_name", "");
            // A JSON null reads as the text "null"; the title is then left empty.
            if (!TextUtils.isEmpty(title) && !title.equals("null")) {
                setTitle(Html.fromHtml(title));
            } else {
                setTitle("");
            }
            for (int i = 0; i < tabs.size(); i++) {
                // Only the selected tab takes the theme colour; all others turn grey.
                tabs.get(i).setTextColor(i == position ? settings.getThemeColor() : Color.GRAY);
            }
        } catch (Exception e) {
            // If the failure comes before the assignments above, currentPosition, the title and
            // the tab colours keep their previous values.
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Opens the product of a share link (deep_link_host + deep_link_product_suburl + product id).
     * The details screen loads the product itself, since it arrives unloaded.
     */
    private void openDeepLink(Uri uri) {
        if (uri == null) {
            return;
        }
        // With these two strings joined as P, a link P + "42" gives the product id "42"; a link
        // equal to P, or not starting with P, opens nothing.
        String prefix = getString(R.string.deep_link_host) + getString(R.string.deep_link_product_suburl);
        String link = uri.toString();
        if (!link.startsWith(prefix) || link.length() == prefix.length()) {
            return;
        }
        Product product = new Product();
        product.setId(link.substring(prefix.length()));
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra("TAG", product);
        intent.putExtra("ID", 0);
        startActivity(intent);
        // Slide-in animation for the details screen.
        overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }

    /**
     * "change_tab_to_favourite" for the profile feature switches to Profile and shows its
     * Favourites tab.
     */
    @Override
    public void onResult(String key, String value) {
        // Looks the key up as a feature_id; a key that matches no feature does nothing.
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i).optString("feature_id", "").equals(key)) {
                if (i != currentPosition) {
                    showFeature(i);
                    // Runs the fragment up to the host's state, so its views and list exist.
                    getSupportFragmentManager().executePendingTransactions();
                }
                // Any other value only switches to the feature; Favourites is opened only when the
                // fragment shown is a ProfileFragment.
                if ("change_tab_to_favourite".equals(value) && currentFragment instanceof ProfileFragment) {
                    ((ProfileFragment) currentFragment).onTabChanged("Favourite");
                }
                return;
            }
        }
    }

    @Override
    public void startAndBindService() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only after a feature has been shown; the flags then name that feature so its fragment
        // reloads.
        if (currentPosition != -1) {
            reloadRequired = true;
            reloadScreen = features.get(currentPosition).optString("feature_id", "");
        }
    }

    /**
     * CartFragment starts the login before a coupon at activity level (request 303), so its
     * result is passed on to it here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on only while the cart is the fragment shown; other request codes get only the
        // superclass call above.
        if (requestCode == 303 && currentFragment instanceof CartFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
