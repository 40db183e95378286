package com.normevo.store712;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevo.store712.activities.ProductDetailsActivity;
import com.normevo.store712.activities.ReviewActivity;
import com.normevo.store712.activities.SearchProductActivity;
import com.normevo.store712.activities.SettingsActivity;
import com.normevo.store712.activities.SplashActivity;
import com.normevo.store712.bridge.AppConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.helpers.DeviceInfo;
import plobalapps.android.baselib.models.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch (SplashActivity): app config, init and analytics, push and device registration, the
 * hand-off to the main menu with a deep link, and the branches of the init reply.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;
    /**
     * The app's default-named preferences, where the init reply is kept as JSON under the
     * review_client_details key.
     */
    private SharedPreferences prefs;
    /**
     * Holds the base_url that the app-config fetch stores and the init request uses.
     */
    private SharedPreferences baseUrlPrefs;
    /**
     * Filled by the executor from holdAsyncTasks and drained only by fetchWithoutBaseUrl; tasks
     * held in other tests never run.
     */
    private final List<Runnable> heldTasks = new ArrayList<Runnable>();

    @Before
    public void setUp() throws Exception {
        LaunchHelpers.freshSingletons();
        app = AppHost.start();
        AppGlobals.INSTANCE.setPlatform("");
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        baseUrlPrefs = app.getSharedPreferences("BaseUrlPreference", 0);
        // The device record is set to empty and unregistered, so the registration that the first
        // test waits for has to come from this launch.
        DeviceInfo device = DeviceInfo.getInstance(app);
        device.setRegistrationId("");
        device.setMacId("");
        device.setDeviceRegistered(false);
    }

    @After
    public void tearDown() {
        // One test sets the code version to "0". Restoring it from the resource keeps later tests
        // from looking like an outdated build.
        AppGlobals.INSTANCE.setCodeVersion(app.getString(R.string.code_version));
    }

    @Test
    public void launchLoadsTheConfigRegistersTheDeviceAndOpensTheSharedProduct() throws Exception {
        LaunchHelpers.installPlayServices(app);
        // The link is the deep-link host, the product sub-URL and id 1030. resolveActivity
        // confirms that the manifest routes such a VIEW intent to SplashActivity, and the same id
        // comes back below as the opened product.
        Uri link = Uri.parse(app.getString(R.string.deep_link_host) + app.getString(R.string.deep_link_product_suburl) + "1030");
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        Intent menuIntent = waitForStart(MainMenuTypeThree.class);
        assertEquals(link, menuIntent.getData());
        assertTrue(menuIntent.getStringExtra("feature_json").contains("feature_id"));
        assertTrue(splash.isFinishing());
        // The init reply is stored with its status. Here it is 200, while the unknown preview code
        // in initReplies… stores 404.
        JSONObject stored = new JSONObject(prefs.getString(app.getString(R.string.review_client_details), ""));
        assertEquals(200, stored.getInt("status"));
        assertEquals("shopify", AppSettings.instance.getPlatform());
        assertTrue(AppConfigManager.getInstance(app).isEcomAvailable());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView).getVisibility());
        assertNotNull(((ImageView) splash.findViewById(R.id.imageView)).getDrawable());

        final DeviceInfo device = DeviceInfo.getInstance(app);
        AppHost.waitFor("analytics stored and the device registered", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return prefs.contains("GOOGLE_ANALYTICS_RESPONSE") && device.isDeviceRegistered();
            }
        });
        assertFalse(device.getRegistrationId().isEmpty());
        assertEquals(stored.getString("mac_id"), device.getMacId());
        // The analytics and registration work must not open the menu again: the queue is empty
        // after the one intent that waitForStart took.
        assertNull("the main menu opens once", shadowOf(app).getNextStartedActivity());

        // Built from the forwarded intent, the menu reads the deep link and starts
        // ProductDetailsActivity for product 1030.
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class, menuIntent).setup().get();
        Intent details = waitForStart(ProductDetailsActivity.class);
        assertEquals("1030", ((Product) details.getSerializableExtra("TAG")).getId());
        Toolbar toolbar = (Toolbar) menu.findViewById(R.id.toolbar);
        assertEquals(Color.parseColor("#1e6fd9"), ((ColorDrawable) toolbar.getBackground()).getColor());
        // The main menu has no navigation icon, whereas the Settings toolbar below has one that
        // finishes its screen.
        assertNull(toolbar.getNavigationIcon());
        shadowOf(menu).clickMenuItem(R.id.action_search);
        SearchProductActivity search = Robolectric.buildActivity(SearchProductActivity.class,
                waitForStart(SearchProductActivity.class)).setup().get();
        assertTrue(logged("screen " + app.getString(R.string.search_product_screen)).holds());
        EditText words = (EditText) search.findViewById(R.id.search_product_search_edittext);
        words.setText("shirt");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The message must match exactly: five parts joined by " / ", with the typed word inside
        // store712_shirt and a count of 1.
        AppHost.waitFor("the search event", 20, logged("event " + app.getString(R.string.platform_engagement) + " / "
                + app.getString(R.string.action_search_products) + " / store712_shirt / 1 / in_app_searches"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Toolbar settingsToolbar = (Toolbar) settings.findViewById(R.id.toolbar);
        assertEquals(Color.parseColor("#1e6fd9"), ((ColorDrawable) settingsToolbar.getBackground()).getColor());
        assertNotNull(settingsToolbar.getNavigationIcon());
        // Clicks the first ImageButton in the Settings toolbar; the test relies on that being the
        // button that finishes Settings.
        AppHost.find(settingsToolbar, ImageButton.class).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void offlineShowsTheErrorViewAndAnOutdatedAppTheUpdateDialog() throws Exception {
        LaunchHelpers.setOnline(app, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View errorView = splash.findViewById(R.id.error_Splash);
        AppHost.waitFor("the offline error view", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return errorView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(app.getString(R.string.check_internet),
                ((TextView) splash.findViewById(R.id.error_screen_description)).getText().toString());
        // While offline, the logo is hidden and the error view shows the check_internet text.
        assertEquals(View.GONE, splash.findViewById(R.id.imageView).getVisibility());
        View retry = splash.findViewById(R.id.error_screen_retry_btn);
        retry.performClick();
        // A retry while still offline does not leave the progress bar showing.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_progressBar).getVisibility());

        // Online again, but as a build older than the stand-in's min_code_version.
        LaunchHelpers.setOnline(app, true);
        AppGlobals.INSTANCE.setCodeVersion("0");
        retry.performClick();
        AppHost.waitFor("the update dialog", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message embeds the version just set, "0".
        assertEquals("Version 0 of the app is out of date. Please update.", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button first asks for the market: URI of this package.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        // Without a market app the store's web page opens.
        shadowOf(app).checkActivities(true);
        Uri page = Uri.parse(app.getString(R.string.play_store_base_url) + app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(page, shadowOf(app).getNextStartedActivity().getData());
        // The dialog is still showing after the positive click, so its negative button can be
        // pressed next.
        assertTrue(dialog.isShowing());

        // Close finishes the screen and ends the process (kept from ending the test JVM).
        SecurityManager before = System.getSecurityManager();
        // The replacement manager allows every permission, including restoring the old manager,
        // and turns System.exit into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            fail("the process did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The screen is finishing even though the exit call threw inside the click handler.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutABaseUrlTheRetryDialogRefetchesOrCloses() throws Exception {
        // Held before the activity is built, so the launch's config fetch is queued rather than
        // run.
        holdAsyncTasks();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog first = fetchWithoutBaseUrl();
        assertEquals(app.getString(R.string.base_url_failure), shadowOf(first).getMessage().toString());
        assertFalse(shadowOf(first).isCancelable());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog second = fetchWithoutBaseUrl();
        // A second, distinct dialog shows that the positive button started a new fetch instead of
        // reshowing the first one.
        assertNotSame(first, second);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets anything the negative button posted to the main looper run before the finishing
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initRepliesNotFoundOtherOrNoneAreHandled() throws Exception {
        holdAsyncTasks();
        // The stored base URL carries a preview code the stand-in does not know: it answers 404.
        baseUrlPrefs.edit().putString("base_url", "http://127.0.0.1:8712/init?code=nope&").commit();
        // The platform is preset so the assertion below shows that the 404 reply clears it.
        AppGlobals.INSTANCE.setPlatform("shopify");
        SplashActivity splash = launchHeld();
        TextView expired = (TextView) splash.findViewById(R.id.ui_expire_textView);
        waitForVisible(splash.findViewById(R.id.rlErrorView));
        assertEquals("No app found for preview code nope", expired.getText().toString());
        assertEquals("", AppSettings.instance.getPlatform());
        // The 404 reply is stored too, status included, and the next launch relies on it.
        assertEquals(404, new JSONObject(prefs.getString(app.getString(R.string.review_client_details), "")).getInt("status"));

        // Nothing answers: the stored reply is handled again.
        baseUrlPrefs.edit().putString("base_url", "http://127.0.0.1:1/").commit();
        splash = launchHeld();
        waitForVisible(splash.findViewById(R.id.rlErrorView));
        // The fetch to port 1 fails, so matching the earlier 404 text shows the message was read
        // from prefs and not from the network.
        assertEquals("No app found for preview code nope",
                ((TextView) splash.findViewById(R.id.ui_expire_textView)).getText().toString());

        prefs.edit().putString(app.getString(R.string.review_client_details),
                "{\"error\":1,\"status\":503,\"message\":\"Store closed\"}").commit();
        launchHeld();
        waitForToast("Store closed");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clearing prefs removes the stored reply, but baseUrlPrefs still points at port 1. The
        // failing fetch then leaves only the base_url_failure toast.
        prefs.edit().clear().commit();
        launchHeld();
        waitForToast(app.getString(R.string.base_url_failure));
    }

    @Test
    public void previewCodeEmptyUnknownOrKnown() throws Exception {
        final ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        AppHost.waitFor("the base URL", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // ReviewActivity fetches and stores a base URL first, and the code submissions
                // below depend on it.
                return baseUrlPrefs.contains("base_url");
            }
        });
        View submit = review.findViewById(R.id.review_main_button);
        EditText code = (EditText) review.findViewById(R.id.review_main_editText);
        submit.performClick();
        // An empty code is rejected at once, without a request, so no wait is needed.
        assertEquals("Please Enter Code", ShadowToast.getTextOfLatestToast());
        code.setText("nope");
        submit.performClick();
        waitForToast("No app found for preview code nope");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After a rejected code the latest dialog is no longer showing, and no reply is stored.
        assertFalse(prefs.contains(app.getString(R.string.review_client_details)));

        code.setText("712712");
        submit.performClick();
        waitForStart(MainMenuTypeThree.class);
        assertTrue(review.isFinishing());
        assertEquals("Store712 (preview)", AppGlobals.config.getAppName());
        assertTrue(new JSONObject(prefs.getString(app.getString(R.string.review_client_details), "")).getBoolean("preview"));
    }

    @Test
    public void formatCurrencyUsesTheStoredFormatAndReportsAPriceThatDoesNotParse() throws Exception {
        AppConfigManager manager = AppConfigManager.getInstance(app);
        // With no stored format, the currency_unit resource is put before the amount unchanged, so
        // 12.5 stays 12.5.
        assertEquals(app.getString(R.string.currency_unit) + "12.5", manager.formatCurrency("12.5"));
        storeCurrencyFormat("Rs. PLOBAL_AMOUNT_NO_DECIMALS");
        assertEquals("Rs. 13", manager.formatCurrency("12.5"));
        // PLOBAL_AMOUNT_NO_DECIMALS drops the decimals, with halves going up: 12.5 gives 13 and
        // 12.4 gives 12.
        assertEquals("Rs. 12", manager.formatCurrency("12.4"));
        storeCurrencyFormat("PLOBAL_AMOUNT INR");
        // PLOBAL_AMOUNT inserts the amount as given, keeping the text around it.
        assertEquals("12.50 INR", manager.formatCurrency("12.50"));
        storeCurrencyFormat("Rs.");
        // A format with no placeholder is used as a prefix with no space between it and the
        // amount.
        assertEquals("Rs.12.50", manager.formatCurrency("12.50"));

        baseUrlPrefs.edit().putString("base_url", "http://127.0.0.1:8712/").commit();
        storeCurrencyFormat("Rs. PLOBAL_AMOUNT_NO_DECIMALS");
        // "abc" cannot be parsed, so the format is returned with its placeholder intact and the
        // raw input appended, and the parse error is reported.
        assertEquals("Rs. PLOBAL_AMOUNT_NO_DECIMALSabc", manager.formatCurrency("abc"));
        AppHost.waitFor("the error report at the stand-in", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                try {
                    // The report body is JSON, which is why the quotes around abc appear escaped.
                    return LaunchHelpers.standIn("error-reports").contains("For input string: \\\"abc\\\"");
                } catch (Exception e) {
                    // Until the report has arrived, a failed or partial read only counts as not
                    // yet.
                    return false;
                }
            }
        });
    }

    private void storeCurrencyFormat(String format) throws Exception {
        // Builds the smallest reply shape, app.dependency_json.ecomm, carrying the platform and
        // currency_format, and writes it where the init reply is kept.
        JSONObject ecomm = new JSONObject().put("platform", "shopify").put("currency_format", format);
        JSONObject config = new JSONObject().put("app", new JSONObject().put("dependency_json",
                new JSONObject().put("ecomm", ecomm)));
        prefs.edit().putString(app.getString(R.string.review_client_details), config.toString()).commit();
        // Called after the write; the test relies on AppSettings taking up the new format, since
        // formatCurrency reads it straight after.
        AppSettings.getInstance(app);
    }

    /** AsyncTasks (the app-config fetch) wait in heldTasks until the test runs them. */
    private void holdAsyncTasks() {
        // Replaces the executor of Robolectric's paused AsyncTask shadow for the rest of the test,
        // so execute only queues the task.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                heldTasks.add(task);
            }
        });
    }

    /** A launch whose app-config fetch is held, so the stored base URL is the one used. */
    private SplashActivity launchHeld() {
        // Resets the toast history so waitForToast matches only this launch's toast.
        ShadowToast.reset();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Runs the held app-config fetch; the base URL it stored is gone before its callback runs. */
    private AlertDialog fetchWithoutBaseUrl() {
        // Idling first lets the launch queue its fetch. The copy and clear let a running task
        // queue new tasks, which are left for the next call instead of breaking the loop.
        shadowOf(Looper.getMainLooper()).idle();
        List<Runnable> tasks = new ArrayList<Runnable>(heldTasks);
        heldTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
        // The fetch must have stored a base URL. Removing it before the main looper delivers the
        // callback makes the callback find none and show the retry dialog.
        assertFalse(baseUrlPrefs.getString("base_url", "").isEmpty());
        baseUrlPrefs.edit().remove("base_url").commit();
        // The dialog already on screen is remembered, so it cannot satisfy the wait; only a new,
        // showing dialog does.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppHost.waitFor("the retry dialog", 5, new AppHost.Condition() {
            @Override
            public boolean holds() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != null && latest != before && latest.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void waitForVisible(final View view) {
        AppHost.waitFor("a view to show", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    private void waitForToast(final String text) {
        AppHost.waitFor("the toast " + text, 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private Intent waitForStart(final Class<?> screen) {
        AppHost.waitFor(screen.getSimpleName() + " to start", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                Intent next = shadowOf(app).peekNextStartedActivity();
                // Peeks, so an intent for another screen at the head of the queue is left in
                // place; only a matching head is then removed.
                return next != null && screen.getName().equals(next.getComponent().getClassName());
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** Holds once the one tracker (AppSettings) has logged the message. */
    private static AppHost.Condition logged(final String message) {
        return new AppHost.Condition() {
            @Override
            public boolean holds() {
                // Only the Analytics tag is searched, and the whole message must be equal.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
                    if (message.equals(item.msg)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
