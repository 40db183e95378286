/*
 * Robolectric tests for the main menu's More tab and the screens its rows open, plus the feature
 * container's sub-page, the titled web page and error reports sent to the store. Most tests call
 * moreTab: it opens the main menu through ShopScreens, clicks More, then openMore polls until the
 * MoreFragment is attached and its settings have loaded, keeping the fragment and menu in shared
 * fields. A click is checked through the next activity the shadow recorded, and opened screens are
 * built by Robolectric from that intent. Store replies arrive asynchronously, so views are polled
 * with AppHost.waitFor rather than read at once. events counts analytics log lines to show that
 * tracking happens once.
 */
package com.normevo.store712.cart;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.normevo.store712.AppHost;
import com.normevo.store712.LaunchHelpers;
import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;
import com.normevo.store712.ShopScreens;
import com.normevo.store712.activities.ContactUsActivity;
import com.normevo.store712.activities.ExchangeOrderActivity;
import com.normevo.store712.activities.FAQActivity;
import com.normevo.store712.activities.LoginActivity;
import com.normevo.store712.activities.MainActivityContainer;
import com.normevo.store712.activities.MyOrdersActivity;
import com.normevo.store712.activities.MyOrdersDetailsActivity;
import com.normevo.store712.activities.ProductFullScreenActivity;
import com.normevo.store712.activities.ReturnOrderActivity;
import com.normevo.store712.activities.ReviewActivity;
import com.normevo.store712.activities.WebViewTitleActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import plobalapps.android.baselib.common.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab and what it opens (J72-J81), the feature container (J13), the titled web page (J14), error reports (J83). */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * The local store's base URL; the expected share text and page links are built on it.
     */
    private static final String STORE = "http://127.0.0.1:8712/";
    /**
     * Set by moreTab; the text and waitText helpers read views from it.
     */
    private MainMenuTypeThree menu;
    /**
     * Set by each poll in openMore, so it points at the fragment that was attached when the More
     * tab last appeared.
     */
    private MoreFragment more;

    /** J73: info and more pages (11, 38), the section titles (34), the login row and the share text (8). */
    @Test
    public void moreTabShowsPagesSettingsAndLoginState() throws Exception {
        moreTab();
        ViewGroup info = (ViewGroup) menu.findViewById(R.id.more_info_LinearLayout);
        assertEquals(Arrays.asList("About us", "FAQ", "Terms of service"), AppHost.visibleTexts(info));
        assertEquals(Arrays.asList("Shipping policy", "Returns"), AppHost.visibleTexts(menu.findViewById(R.id.more_LinearLayout)));
        assertEquals(Arrays.asList("Information", "More", "Contact us", "Rate us", "Login"), Arrays.asList(
                text(R.id.txtview_info), text(R.id.txtview_more), text(R.id.txtview_profile), text(R.id.txtview_show_love), text(R.id.txtview_logout)));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imageView_loginarrow).getVisibility());
        // A divider shows under each row except the last of the three.
        assertEquals(View.VISIBLE, info.getChildAt(1).findViewById(R.id.more_list_item_divider_TextView).getVisibility());
        assertEquals(View.GONE, info.getChildAt(2).findViewById(R.id.more_list_item_divider_TextView).getVisibility());
        assertEquals("Shop with Store712: " + STORE, more.shareAppUrl);
    }

    /** J74, J75, J13: a URL row opens a custom tab; a body row opens the sub-page in the container, titled, its page wrapped, no menu. */
    @Test
    public void pageRowsOpenACustomTabOrTheSubPage() throws Exception {
        moreTab();
        ViewGroup info = (ViewGroup) menu.findViewById(R.id.more_info_LinearLayout);
        // Row 1, FAQ, has a URL, so it opens in a custom tab coloured with the app's theme colour.
        info.getChildAt(1).performClick();
        Intent tab = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(STORE + "web/pages/faq", tab.getDataString());
        assertEquals(AppSettings.getInstance(menu).getThemeColor(), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));

        ((ViewGroup) menu.findViewById(R.id.more_LinearLayout)).getChildAt(0).performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        JSONObject feature = new JSONObject(page.getStringExtra("feature_details"));
        // container_id "3" is what makes the container show the sub-page.
        assertEquals("3", feature.getString("container_id"));
        assertEquals("Shipping policy", feature.getString("feature_name"));
        MainActivityContainer container = subPage(page);
        assertEquals("Shipping policy", ((Toolbar) container.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(0, ((Toolbar) container.findViewById(R.id.toolbar)).getMenu().size());
        WebView web = (WebView) container.findViewById(R.id.more_page_webview);
        String data = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The body is wrapped in justified HTML with a rule keeping content within the page width;
        // the data is the failure message.
        assertTrue(data, data.startsWith("<html><body><p align=\"justify\" >") && data.contains("<h2>Shipping</h2><p>Free shipping")
                && data.contains("max-width: 100%"));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** J75: offline a URL page shows the error view; Retry loads it once online; a failed load keeps the error view until a Retry. */
    @Test
    public void anOfflinePageShowsTheErrorViewUntilRetry() throws Exception {
        Application app = AppHost.start();
        JSONObject feature = new JSONObject().put("feature_name", "FAQ").put("container_id", "3")
                .put("elements_json", new JSONObject().put("url", STORE + "web/pages/faq"));
        // Going offline before the container is set up makes the first load skip the network and
        // show the error view.
        LaunchHelpers.setOnline(app, false);
        MainActivityContainer container = subPage(new Intent().putExtra("feature_details", feature.toString()));
        WebView web = (WebView) container.findViewById(R.id.more_page_webview);
        View error = container.findViewById(R.id.error_more_page);
        View retry = container.findViewById(R.id.error_screen_retry_btn);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
        retry.performClick();
        // A Retry while still offline loads nothing either.
        assertNull(shadowOf(web).getLastLoadedUrl());

        LaunchHelpers.setOnline(app, true);
        retry.performClick();
        assertEquals(STORE + "web/pages/faq", shadowOf(web).getLastLoadedUrl());
        // The spinner shows as soon as an online load starts.
        assertEquals(View.VISIBLE, container.findViewById(R.id.more_sub_page_progressBar).getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An error followed by the finished callback must keep the error view up: the finish alone
        // does not reveal the web view once an error was seen.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", STORE);
        client.onPageFinished(web, STORE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Retry clears the recorded error, so the next finished callback shows the page.
        retry.performClick();
        client.onPageFinished(web, STORE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** J76: the FAQ row opens the FAQ screen, which lists the store's questions and answers (43). */
    @Test
    public void faqListsTheStoresQuestions() throws Exception {
        moreTab();
        menu.findViewById(R.id.layout_faq).performClick();
        final FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        AppHost.waitFor("the FAQ", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return ((TextView) faq.findViewById(R.id.faq_textview)).length() > 0;
            }
        });
        String text = ((TextView) faq.findViewById(R.id.faq_textview)).getText().toString();
        assertTrue(text, text.startsWith("How long does delivery take?\n3 to 7 working days within India.")
                && text.contains("Can I return an item?\nYes, unworn items within 15 days of delivery."));
    }

    /** J77: contact details (21), Retry after a failure, the call asking for CALL_PHONE first, dashes stripped. */
    @Test
    public void contactUsLoadsRetriesAndCalls() throws Exception {
        moreTab();
        SharedPreferences baseUrl = menu.getSharedPreferences("BaseUrlPreference", 0);
        // An unreachable base URL written before Contact us opens makes its first fetch fail.
        baseUrl.edit().putString("base_url", "http://127.0.0.1:1/").commit();
        menu.findViewById(R.id.layout_contact_us).performClick();
        final ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The error layout shows only after the failed reply, and the spinner is gone by then.
        waitShown(contact, R.id.contact_us_error_layout);
        assertEquals(View.GONE, contact.findViewById(R.id.contact_us_progressbar).getVisibility());
        // The working URL goes back before Retry, so the second fetch fills the details.
        baseUrl.edit().putString("base_url", STORE).commit();
        contact.findViewById(R.id.contact_us_retry_button).performClick();
        assertEquals(View.VISIBLE, contact.findViewById(R.id.contact_us_progressbar).getVisibility());
        waitShown(contact, R.id.contact_us_details_layout);
        assertEquals(Arrays.asList("+91-22-4000-0712", "Call", "help@store712.test", "Store712, 7 Harbour Road, Mumbai 400001, India"),
                AppHost.visibleTexts(contact.findViewById(R.id.contact_us_details_layout)));

        contact.findViewById(R.id.contact_us_call_button).performClick();
        // Request code 1 is the code handed back to onRequestPermissionsResult below.
        assertEquals(1, shadowOf(contact).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        // The host's permission prompt is all that opens.
        assertEquals("org.robolectric.permissioncontroller", shadowOf(contact).getNextStartedActivity().getPackage());
        // A denial starts no call.
        contact.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(contact).getNextStartedActivity());
        // With the permission already granted, the call button dials at once, and the dashes in
        // the shown number are left out of the tel: URI.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.contact_us_call_button).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+912240000712", call.getDataString());
    }

    /** J78, J72: the orders row opens My Orders; its tabs, the order details and the Return and Exchange screens. */
    @Test
    public void ordersRowOpensMyOrders() throws Exception {
        moreTab();
        menu.findViewById(R.id.layout_manage_orders).performClick();
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ViewGroup active = (ViewGroup) orders.findViewById(R.id.layout_orders);
        ViewGroup returns = (ViewGroup) orders.findViewById(R.id.layout_returns);
        // Each tab lists two orders; clicking a tab title swaps which list is visible.
        assertEquals(2, active.getChildCount());
        assertEquals(2, returns.getChildCount());
        orders.findViewById(R.id.txtView_my_returns).performClick();
        assertEquals(View.GONE, active.getVisibility());
        assertEquals(View.VISIBLE, returns.getVisibility());
        returns.getChildAt(0).findViewById(R.id.imgView_order_return_image).performClick();
        assertEquals(ReturnOrderActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        orders.findViewById(R.id.txtView_my_orders).performClick();
        assertEquals(View.VISIBLE, active.getVisibility());
        int[] buttons = {R.id.imgView_order_image, R.id.txtView_return_option, R.id.txtView_exchange_option};
        Class<?>[] screens = {MyOrdersDetailsActivity.class, ReturnOrderActivity.class, ExchangeOrderActivity.class};
        // The three buttons of the first active order open the screens at the same index in
        // screens.
        for (int i = 0; i < buttons.length; i++) {
            active.getChildAt(0).findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        }
        // Built with no intent; its own return and exchange options still open their screens.
        MyOrdersDetailsActivity details = Robolectric.buildActivity(MyOrdersDetailsActivity.class).setup().get();
        details.findViewById(R.id.txtView_return_option).performClick();
        assertEquals(ReturnOrderActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.txtView_exchange_option).performClick();
        assertEquals(ExchangeOrderActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    /** J79: logged out the row opens the sign-in; logged in it asks, logs out (23) and reads Login again. */
    @Test
    public void loginRowSignsInOrLogsOut() throws Exception {
        moreTab();
        menu.findViewById(R.id.layout_logout).performClick();
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default here is true, so a false result means the extra was set to false.
        assertFalse(login.getBooleanExtra("is_guest_login", true));

        // After CartShop.register, leaving to Home and back rebuilds the tab, which is then
        // expected to read Logout.
        CartShop.register(menu);
        ShopScreens.withText(menu.getWindow().getDecorView(), "Home").performClick();
        ShopScreens.settle(200);
        openMore();
        waitText(R.id.txtview_logout, "Logout");
        menu.findViewById(R.id.layout_logout).performClick();
        // Logging out only goes ahead after the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitText(R.id.txtview_logout, "Login");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imageView_loginarrow).getVisibility());
        // CartShop.send's reply bundle must report the user as no longer logged in.
        assertFalse(CartShop.send(menu, 8, null).getBoolean(menu.getString(R.string.is_user_loged_in)));

        // A logout reply that comes after the tab was left is dropped.
        ShopScreens.withText(menu.getWindow().getDecorView(), "Home").performClick();
        ShopScreens.settle(200);
        Message late = Message.obtain(null, 23);
        late.getData().putBoolean("REQUEST_STATUS", true);
        // The More fragment is no longer shown; the test only requires that delivering this reply
        // to it throws nothing.
        MoreFragment.deliverLoginResponse(more, late);
    }

    /** J79 in a preview build: the row reads Exit Preview; OK clears the stored app and returns to the preview code. */
    @Test
    public void previewLogoutClearsTheStoredAppAndReturnsToThePreviewCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An activity of this name answering MAIN with the INFO category is registered before the
        // menu opens, and with it present the tab is expected to act as a preview build.
        ComponentName preview = new ComponentName(app, "com.normevo.store712.PreviewMainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(preview);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_INFO);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(preview, filter);
        moreTab();
        assertEquals("Exit Preview", text(R.id.txtview_logout));
        SharedPreferences prefs = menu.getSharedPreferences(menu.getPackageName(), 0);
        // A stored value before logout, so an empty file afterwards shows the preferences were
        // cleared.
        prefs.edit().putBoolean("isAppRate", true).commit();
        menu.findViewById(R.id.layout_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that confirming the dialog posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getAll().toString(), prefs.getAll().isEmpty());
        assertTrue(menu.isFinishing());
        assertEquals(ReviewActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** J80, J81: rate opens the store page, share shares the app's link; each is tracked the first time only. */
    @Test
    public void rateAndShareAreTrackedOnce() throws Exception {
        moreTab();
        String store = menu.getString(R.string.play_store_base_url) + menu.getPackageName();
        // Two rounds: rate and share work both times, but each analytics event is counted once.
        for (int i = 0; i < 2; i++) {
            menu.findViewById(R.id.layout_rate_us).performClick();
            Intent rate = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals(store, rate.getDataString());
            menu.findViewById(R.id.layout_share_app).performClick();
            Intent share = (Intent) shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // Share text = the share text from the More tab, two newlines, then the store page
            // link.
            assertEquals("Shop with Store712: " + STORE + "\n\n" + store, share.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertEquals(1, events("rate_app_init_click"));
        assertEquals(1, events("app_shared_init_click"));
    }

    /** J14: the page with its title and spinner; the spinner goes when the page is loaded; close finishes. */
    @Test
    public void webViewTitleShowsThePageTitleProgressAndClose() {
        Intent intent = new Intent().putExtra("url", STORE + "web/pages/size-chart").putExtra("title", "Size chart");
        WebViewTitleActivity page = Robolectric.buildActivity(WebViewTitleActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview_webview);
        assertEquals(STORE + "web/pages/size-chart", shadowOf(web).getLastLoadedUrl());
        assertEquals("Size chart", ((TextView) page.findViewById(R.id.webview_title_name_tv)).getText().toString());
        // The page is loaded with JavaScript turned on.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View progress = page.findViewById(R.id.webview_progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The spinner stays until the client reports the page finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, STORE);
        assertEquals(View.GONE, progress.getVisibility());
        page.findViewById(R.id.webview_close_iv).performClick();
        assertTrue(page.isFinishing());
    }

    /** J83: a report built in a catch block is sent to the store's error reports. */
    @Test
    public void aCaughtErrorIsReportedToTheStore() throws Exception {
        Application app = AppHost.start();
        app.getSharedPreferences("BaseUrlPreference", 0).edit().putString("base_url", STORE).commit();
        // Built with no intent extras; the test then waits for a report naming this activity to
        // reach the store.
        Robolectric.buildActivity(ProductFullScreenActivity.class).setup();
        AppHost.waitFor("the report at the stand-in", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                try {
                    // Any failure reading the reports counts as not yet, so polling goes on until
                    // the limit.
                    return LaunchHelpers.standIn("error-reports").contains("ProductFullScreenActivity");
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    /** Opens the main menu's More tab and waits for its pages, settings, login state and config. */
    private void moreTab() throws Exception {
        menu = ShopScreens.mainMenu();
        openMore();
    }

    private void openMore() {
        final View root = menu.getWindow().getDecorView();
        ShopScreens.withText(root, "More").performClick();
        AppHost.waitFor("the More tab", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                Object fragment = menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_frame_container);
                // Recomputed on every poll and left null until the container holds a MoreFragment.
                more = fragment instanceof MoreFragment ? (MoreFragment) fragment : null;
                // Besides the fragment, the share URL must be set, the profile section title must
                // have changed from Help, and the last rows of both page lists must be shown, so
                // the tab's settings are in.
                return more != null && more.shareAppUrl != null && !"Help".equals(text(R.id.txtview_profile))
                        && AppHost.visibleTexts(root).containsAll(Arrays.asList("Terms of service", "Returns"));
            }
        });
    }

    private MainActivityContainer subPage(Intent intent) {
        final MainActivityContainer container = Robolectric.buildActivity(MainActivityContainer.class, intent).setup().get();
        AppHost.waitFor("the sub-page", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return container.getSupportFragmentManager().findFragmentById(R.id.main_frame_container) instanceof MoreSubPageFragment;
            }
        });
        return container;
    }

    /**
     * Reads a TextView of the main menu, so it fails if menu is not set.
     */
    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private void waitText(final int id, final String value) {
        AppHost.waitFor(value, 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return value.equals(text(id));
            }
        });
    }

    /**
     * Static and given the activity, so screens other than the menu can be polled.
     */
    private static void waitShown(final android.app.Activity activity, final int id) {
        AppHost.waitFor("view shown", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static int events(String name) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // A line counts when its message ends with "/ " and the event name, so names that only
            // share a suffix are not counted.
            count += item.msg.endsWith("/ " + name) ? 1 : 0;
        }
        return count;
    }
}
