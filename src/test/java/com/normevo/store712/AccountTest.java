/*
 * Drives the account screens under Robolectric by clicks, then checks started intents, request
 * codes, toasts and result extras, on the host that AccountHost.start prepares before each test.
 * Many outcomes arrive asynchronously through the app's service and the shared DataManager, so
 * tests poll with AppHost.waitFor instead of asserting at once. profileTab empties the wishlist
 * and cart and reopens the main menu with only the Profile tab, giving the favourites and My
 * Account tests a known starting state.
 */
package com.normevo.store712;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normevo.store712.activities.GuestLoginActivity;
import com.normevo.store712.activities.LoginActivity;
import com.normevo.store712.activities.LoginOptionActivity;
import com.normevo.store712.activities.LoginRegisterActivity;
import com.normevo.store712.activities.CashbackActivity;
import com.normevo.store712.activities.EditProfileActivity;
import com.normevo.store712.activities.MyAddressesActivity;
import com.normevo.store712.activities.MyOrdersActivity;
import com.normevo.store712.activities.OrderConfirmationActivity;
import com.normevo.store712.activities.ProductDetailsActivity;
import com.normevo.store712.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import plobalapps.android.baselib.helpers.AppConfigTask;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.utils.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J64-J71: login, login options, register, guest details, the Profile tab and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * startStore sets this afresh before every test.
     */
    private Application app;

    @Before
    public void startStore() throws Exception {
        app = AccountHost.start();
    }

    /** J64: wrong credentials show the store's message; the demo customer signs in and the screen returns login = 10. */
    @Test
    public void loginSignsTheDemoCustomerIn() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("is_guest_login", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edittext)).setText("demo@store712.test");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("wrong1");
        // A wrong password must leave the screen open and show only the store's message.
        login.findViewById(R.id.login_button).performClick();
        AccountHost.waitForToast("Wrong e-mail or password");
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("demo123");
        login.findViewById(R.id.login_button).performClick();
        // The retry with the right password finishes the screen asynchronously, so the result is
        // read only after the wait.
        AccountHost.waitForFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // 0 is the default here, so a missing extra fails the check.
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login", 0));
    }

    /** J64 links: register (202) and guest details (203); a registration's login = 10 closes the login too. */
    @Test
    public void loginLinksOpenRegistrationAndGuestDetails() {
        // isFromPlaceOrder is set so the test can check that the guest link passes it on.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("is_guest_login", true)
                .putExtra("isFromPlaceOrder", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_register_textview).performClick();
        // Each click starts one activity for a result, and getNextStartedActivityForResult takes
        // them off Robolectric's queue in order, so the second call sees the guest screen.
        ShadowActivity.IntentForResult register = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginRegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(202, register.requestCode);
        login.findViewById(R.id.login_guest_textview).performClick();
        ShadowActivity.IntentForResult guest = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GuestLoginActivity.class.getName(), guest.intent.getComponent().getClassName());
        assertEquals(203, guest.requestCode);
        assertTrue(guest.intent.getBooleanExtra("isFromPlaceOrder", false));

        // Feeds back the registration's success as if that screen had returned login = 10; the
        // login screen must then finish and pass the same value up.
        shadowOf(login).receiveResult(register.intent, Activity.RESULT_OK, new Intent().putExtra("login", 10));
        assertTrue(login.isFinishing());
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login", 0));
    }

    /** J65: login (201), register (202) or on to the order confirmation; a login result is passed on. */
    @Test
    public void loginOptionsOfferLoginRegisterOrContinue() {
        LoginOptionActivity options = Robolectric.buildActivity(LoginOptionActivity.class).setup().get();
        options.findViewById(R.id.login_option_login_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(options).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(201, login.requestCode);
        options.findViewById(R.id.login_option_register_button).performClick();
        // Only the request code is checked for register; the login intent is kept so its result
        // can be fed back below.
        assertEquals(202, shadowOf(options).getNextStartedActivityForResult().requestCode);
        shadowOf(options).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("login", 10));
        assertTrue(options.isFinishing());

        // A selected address is stored first, and the check below expects it to reach the
        // confirmation as the extra keyed by the text of R.string.add.
        DataManager.setSelectedAddress(new Address());
        // A second screen is built because the first one has already finished.
        LoginOptionActivity other = Robolectric.buildActivity(LoginOptionActivity.class).setup().get();
        other.findViewById(R.id.login_option_continue_button).performClick();
        Intent confirmation = shadowOf(other).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertNotNull(confirmation.getSerializableExtra(app.getString(R.string.add)));
        assertTrue(other.isFinishing());
    }

    /** J66: the store's register form; a taken e-mail and a missing field are refused; a new customer is signed in. */
    @Test
    public void registerBuildsTheStoreFormAndSignsIn() {
        LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        LinearLayout form = (LinearLayout) register.findViewById(R.id.register_fields_layout);
        // fillForm waits for the fields to appear, then fills all five of them.
        AccountHost.fillForm(form, "Ria", "Rao", "demo@store712.test", "secret1", "9800000001");
        assertEquals(5, form.getChildCount());
        // The first attempt reuses an existing customer's e-mail, so the store must refuse it.
        register.findViewById(R.id.register_submit_button).performClick();
        AccountHost.waitForToast("An account with demo@store712.test already exists");

        // A nanoTime suffix makes the e-mail new on each run, so the store cannot already have it.
        String email = "ria" + System.nanoTime() + "@store712.test";
        // Only the first three fields are rewritten, which clears the first name; the password and
        // mobile keep their earlier values.
        AccountHost.fillForm(form, "", "Rao", email);
        register.findViewById(R.id.register_submit_button).performClick();
        AccountHost.waitForToast("Please fill in: first_name");
        assertFalse(register.isFinishing());

        // Refills just the first field; the other fields keep this run's values, so the form is
        // now complete.
        AccountHost.fillForm(form, "Ria");
        register.findViewById(R.id.register_submit_button).performClick();
        AccountHost.waitForFinish(register);
        assertEquals(10, shadowOf(register).getResultIntent().getIntExtra("login", 0));
    }

    /** J67: the store's guest form; a missing field is refused; the details are taken and the screen returns login = 10. */
    @Test
    public void guestDetailsAreTakenForTheOrder() {
        Intent intent = new Intent(app, GuestLoginActivity.class).putExtra("isFromPlaceOrder", true);
        GuestLoginActivity guest = Robolectric.buildActivity(GuestLoginActivity.class, intent).setup().get();
        LinearLayout form = (LinearLayout) guest.findViewById(R.id.guest_fields_layout);
        // Only the first of the four fields is filled, so the first name is reported as missing.
        AccountHost.fillForm(form, "guest@store712.test");
        assertEquals(4, form.getChildCount());
        guest.findViewById(R.id.guest_submit_button).performClick();
        AccountHost.waitForToast("Please fill in: first_name");
        assertFalse(guest.isFinishing());

        // With the first two fields filled the screen finishes, while the last two fields stay
        // empty.
        AccountHost.fillForm(form, "guest@store712.test", "Gia");
        guest.findViewById(R.id.guest_submit_button).performClick();
        AccountHost.waitForFinish(guest);
        assertEquals(10, shadowOf(guest).getResultIntent().getIntExtra("login", 0));
    }

    /**
     * This is the main menu's feature_json: a single Profile feature, so only that tab is shown.
     */
    private static final String PROFILE = "[{\"feature_id\": \"shop_profile\", \"layout_id\": \"1\", \"feature_name\": \"Profile\"}]";

    /** Logged out (a new cart, no favourites), the main menu with the Profile tab alone, once the tab has asked for the account area and synced the wishlist. */
    private ActivityController<MainMenuTypeThree> profileTab() {
        // Message 23 goes through the settings screen's service connection, and the wait below
        // holds until both the wishlist and the cart are empty.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().sendToService(23, new Bundle(), null);
        AppHost.waitFor("the logout", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return DataManager.getInstance(app).getWishlist().isEmpty() && DataManager.getInstance(app).getCartItems().isEmpty();
            }
        });
        Intent intent = new Intent(app, MainMenuTypeThree.class).putExtra("feature_json", PROFILE);
        final ActivityController<MainMenuTypeThree> menu = Robolectric.buildActivity(MainMenuTypeThree.class, intent).setup();
        // The tab is ready once the button bar is visible and the transparent overlay has gone.
        AppHost.waitFor("the Profile tab", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                View buttons = menu.get().findViewById(R.id.layout_buttons);
                return buttons != null && buttons.getVisibility() == View.VISIBLE
                        && menu.get().findViewById(R.id.product_details_transparent_view).getVisibility() == View.GONE;
            }
        });
        return menu;
    }

    /** Adds products to the store's wishlist through the service, as the product screens do. */
    private void addFavourites(MainMenuTypeThree menu, String... ids) {
        for (String id : ids) {
            Product product = new Product();
            product.setId(id);
            Bundle data = new Bundle();
            data.putString("TAG", app.getString(R.string.add));
            data.putSerializable(app.getString(R.string.wish_list), product);
            // Each product carries only an id, and the wait below counts the wishlist until every
            // product is in it.
            menu.sendToService(10, data, null);
        }
        // The count is copied into a final local so the anonymous Condition can read it.
        final int size = ids.length;
        AppHost.waitFor("the wishlist", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return DataManager.getInstance(app).getWishlist().size() == size;
            }
        });
    }

    private static void waitForRows(final RecyclerView list, final int rows) {
        AppHost.waitFor(rows + " favourites", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // A matching count is not enough, because row 0 must also be laid out before a
                // test clicks into it; zero rows needs no laid-out row.
                return list.getAdapter().getItemCount() == rows && (rows == 0 || list.findViewHolderForAdapterPosition(0) != null);
            }
        });
    }

    private static View row(RecyclerView list, int position, int id) {
        // This throws if the row is not laid out, which waitForRows guards against for row 0.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** J68/J69: the empty state; the synced favourites; open and share a row; add to the cart directly and through the options; remove the last one after confirmation. */
    @Test
    public void favouritesListOpenShareAddAndRemove() {
        ActivityController<MainMenuTypeThree> controller = profileTab();
        final MainMenuTypeThree menu = controller.get();
        // A new profile tab opened after the logout starts with the empty-favourites view.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.profile_page_fav_empty_RelativeLayout).getVisibility());
        addFavourites(menu, "1023", "1001", "1019");
        // Pausing and resuming makes the tab sync the wishlist again, which is what brings the
        // three added products into the list.
        controller.pause().resume();
        AppHost.waitFor("the wishlist sync", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return menu.findViewById(R.id.product_details_transparent_view).getVisibility() == View.GONE;
            }
        });
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recyclelist_layout_favorite);
        waitForRows(list, 3);
        assertTrue(AppHost.visibleTexts(list).contains("Baseball Cap"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Row 0 is the first product added, 1023, and it is passed to the details screen as the
        // TAG extra.
        assertEquals("1023", ((Product) open.getSerializableExtra("TAG")).getId());
        row(list, 0, R.id.imageview_share_icon).performClick();
        Intent share = shadowOf(menu).getNextStartedActivity();
        // The share starts a chooser, and the text of its wrapped intent must name the product.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Baseball Cap"));

        // Offline nothing is added.
        LaunchHelpers.setOnline(app, false);
        // While offline, the click is refused with the no-internet toast, and the later count
        // shows nothing was added to the cart.
        row(list, 0, R.id.btn_add_to_cart).performClick();
        assertEquals(app.getString(R.string.internet_unavailble), ShadowToast.getTextOfLatestToast());
        LaunchHelpers.setOnline(app, true);

        // No options to choose: added at once, and it leaves the favourites.
        row(list, 0, R.id.btn_add_to_cart).performClick();
        AccountHost.waitForToast("Added to cart");
        // A successful add removes the row from the favourites, so three rows become two.
        waitForRows(list, 2);
        assertEquals(1, DataManager.getInstance(app).getCartItems().size());

        // Options: the dialog adds the chosen variant.
        row(list, 0, R.id.btn_add_to_cart).performClick();
        // The product now in row 0 has options, so the click opens a dialog, and that dialog's add
        // button adds the chosen variant.
        ShadowDialog.getLatestDialog().findViewById(R.id.product_options_add).performClick();
        waitForRows(list, 1);
        assertEquals(2, DataManager.getInstance(app).getCartItems().size());

        // Removal opens a confirmation dialog, and only its positive button removes the item.
        row(list, 0, R.id.imgView_remove_product).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountHost.waitForToast(app.getString(R.string.item_removed_from_favourite));
        waitForRows(list, 0);
        // Removing the last row brings the empty view back.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.profile_page_fav_empty_RelativeLayout).getVisibility());
        assertEquals(0, DataManager.getInstance(app).getWishlist().size());
    }

    /** J70: the My Account buttons open My Orders, Cashback, My Addresses and Settings; in web-view mode the store's account page loads. */
    @Test
    public void myAccountOffersItsAreasOrTheAccountPage() throws Exception {
        MainMenuTypeThree menu = profileTab().get();
        // My Account first shows the in-app area, because no app config asking for the web view
        // has been stored yet.
        menu.findViewById(R.id.txtView_My_Account).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_my_account).getVisibility());
        int[] rows = {R.id.layout_my_orders, R.id.layout_my_cashback, R.id.layout_my_addresses, R.id.layout_my_settings};
        Class<?>[] screens = {MyOrdersActivity.class, CashbackActivity.class, MyAddressesActivity.class, SettingsActivity.class};
        // Each button must start its own screen, and getNextStartedActivity takes one started
        // intent per click.
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        // The store's app config asks for the web view.
        new AppConfigTask(app, app.getString(R.string.app_id), "1", null).execute().get(10, TimeUnit.SECONDS);
        // The app config task runs first and is awaited for at most 10 seconds, so its config is
        // stored before profileTab logs out and opens a fresh tab.
        MainMenuTypeThree web = profileTab().get();
        web.findViewById(R.id.txtView_My_Account).performClick();
        assertEquals(View.VISIBLE, web.findViewById(R.id.profile_page_my_account_RelativeLayout).getVisibility());
        String url = shadowOf((WebView) web.findViewById(R.id.profile_page_my_account_webview)).getLastLoadedUrl();
        // The loaded page is the config server URL with web/account appended.
        assertEquals(app.getString(R.string.config_server_url) + "web/account", url);
    }

    /** J71: Settings opens the profile screen: the store's refusal when signed out, the customer's details when signed in. */
    @Test
    public void settingsOpenTheProfile() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The test starts signed out, so the profile screen built below must be refused.
        settings.sendToService(23, new Bundle(), null);
        settings.findViewById(R.id.layout_edit_profile).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
        // The same intent is reused below once the customer is signed in.
        Robolectric.buildActivity(EditProfileActivity.class, intent).setup();
        AccountHost.waitForToast("Please log in first");

        // Signs in through a login screen built with no extras, using the correct password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edittext)).setText("demo@store712.test");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("demo123");
        login.findViewById(R.id.login_button).performClick();
        AccountHost.waitForFinish(login);
        final EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        AppHost.waitFor("the profile", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // Four labelled lines are expected once the customer's details have arrived.
                return AppHost.visibleTexts(profile.findViewById(R.id.profile_fields_layout)).size() == 4;
            }
        });
        assertEquals("[First name: Demo, Last name: Shopper, E-mail: demo@store712.test, Mobile: 9800000712]",
                AppHost.visibleTexts(profile.findViewById(R.id.profile_fields_layout)).toString());
    }
}
