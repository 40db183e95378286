/*
 * Drives checkout end to end against the local store server. Before each test a customer logs in
 * through the login screen and two variants go into the cart, so every price check expects 799 +
 * 1249 = 2048.00. Robolectric only records startActivity calls, so each step's intent is taken
 * with awaitStart and then built by hand with launch. Cart, address and payment data go through
 * PdpHost.request with numbered requests and bundles of key and value pairs, and AppHost.waitFor
 * polls for whatever loads asynchronously.
 */
package com.normevo.store712.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normevo.store712.AccountHost;
import com.normevo.store712.AppHost;
import com.normevo.store712.LaunchHelpers;
import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;
import com.normevo.store712.ShopScreens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.CartItem;

import static com.normevo.store712.AppHost.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout (J54-J63) with the store stand-in: the demo customer logs in through the app with a
 * cart of two lines (₹ 799 + ₹ 1249, free shipping), chooses or adds an address, confirms the
 * order and pays by each of the store's payment paths.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Set again before each test by PdpHost.start, and used by every request, intent and
     * awaitStart in that test.
     */
    private Application app;

    @Before
    public void demoShopperWithTwoLines() throws Exception {
        // The login screen's finishing is the sign that the login worked, and only after it are
        // the two lines added.
        app = PdpHost.start(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edittext)).setText("demo@store712.test");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("demo123");
        login.findViewById(R.id.login_button).performClick();
        AccountHost.waitForFinish(login);
        add("1005:100508", "1009:100903");
    }

    /**
     * Each argument is "product:variant"; "1005:100508", for example, adds product 1005, variant
     * 100508, quantity 1. A request that does not report success fails the test right away.
     */
    private void add(String... variants) {
        for (String variant : variants) {
            CartItem item = new CartItem();
            item.setProductId(variant.split(":")[0]);
            item.setVariantId(variant.split(":")[1]);
            item.setQuantity(1);
            assertTrue(PdpHost.request(app, 9, bundle("TAG", "add", "cart_item", item)).getBoolean("REQUEST_STATUS"));
        }
    }

    /**
     * J56/J57: the book lists the saved addresses and asks for a choice; a new address is refused
     * while incomplete, then made with the store's pickers, checked and saved, listed on return,
     * opened filled in and its street changed on the store, chosen, checked for delivery and validated.
     */
    @Test
    public void addressBookAddsEditsChoosesAndGoesOn() throws Exception {
        // The controller is kept so the book can later be paused and resumed to show the address
        // saved in the meantime.
        ActivityController<MyAddressesActivity> controller = Robolectric.buildActivity(MyAddressesActivity.class).setup();
        MyAddressesActivity book = controller.get();
        ListView list = (ListView) book.findViewById(R.id.myaddresses_listview);
        waitFor("the saved addresses", list, 1);
        // saved is the row count before the new address, so the new row is expected at index
        // saved.
        int saved = list.getCount();
        book.findViewById(R.id.my_addresses_confirm_button).performClick();
        AccountHost.waitForToast("Please add address for delivery.");

        book.findViewById(R.id.my_addresses_add_address_view).performClick();
        // The form's first submit, with only a name set, must be refused with a toast that names
        // every missing field.
        EditAddressActivity form = launch(EditAddressActivity.class, awaitStart(EditAddressActivity.class));
        ((EditText) form.findViewById(R.id.editaddress_name_edittext)).setText("Asha Rao");
        form.findViewById(R.id.editaddressactivity_submit_button).performClick();
        AccountHost.waitForToast("Please fill in: mobile, address1, city, state, country, pincode");
        ((EditText) form.findViewById(R.id.editaddress_mobile_edittext)).setText("9812345678");
        ((EditText) form.findViewById(R.id.editaddress_address_edittext)).setText("4 Residency Road");
        ((EditText) form.findViewById(R.id.editaddress_pincode_edittext)).setText("560025");
        // Country, state and city are picked in that order; each pick waits until its name appears
        // in the spinner.
        pick(form, R.id.editaddress_country_spinner, "India");
        pick(form, R.id.editaddress_state_spinner, "Karnataka");
        pick(form, R.id.editaddress_city_spinner, "Bengaluru");
        // Checking delivery for the pincode gives a toast but keeps the form open; only submit
        // saves it and closes it.
        form.findViewById(R.id.editaddressactivity_verify_button).performClick();
        AccountHost.waitForToast("Delivery available to 560025");
        assertFalse(form.isFinishing());
        form.findViewById(R.id.editaddressactivity_submit_button).performClick();
        AccountHost.waitForToast("Address saved");
        AccountHost.waitForFinish(form);

        // Pausing and resuming is what refreshes the book, and then the wait needs one more row
        // than before.
        controller.pause().resume();
        waitFor("the new address", list, saved + 1);
        View row = list.getAdapter().getView(saved, null, list);
        assertTrue(visibleTexts(row).containsAll(List.of("Asha Rao", "Mobile: 9812345678", "Bengaluru - 560025", "Karnataka", "India")));
        row.findViewById(R.id.myaddresses_item_row_edit_view).performClick();
        // The edit button opens the form again; the wait ends only when the saved city is the
        // spinner's selection, which confirms the form was filled from the saved address.
        form = launch(EditAddressActivity.class, awaitStart(EditAddressActivity.class));
        final Spinner city = (Spinner) form.findViewById(R.id.editaddress_city_spinner);
        AppHost.waitFor("the saved city chosen", 10, new AppHost.Condition() {
            public boolean holds() {
                return "Bengaluru".equals(city.getSelectedItem());
            }
        });
        assertEquals("560025", ((EditText) form.findViewById(R.id.editaddress_pincode_edittext)).getText().toString());
        ((EditText) form.findViewById(R.id.editaddress_address_edittext)).setText("6 Residency Road, Flat 2");
        form.findViewById(R.id.editaddressactivity_submit_button).performClick();
        AccountHost.waitForToast("Address updated");
        AccountHost.waitForFinish(form);
        // The changed street is checked in the list the store returns, at the same index, not in
        // the book's view.
        assertEquals("6 Residency Road, Flat 2", savedAddresses().get(saved).getAddress());

        // Selecting the row comes before confirming; the confirmation intent must carry the chosen
        // address, and the book finishes.
        list.performItemClick(row, saved, 0);
        book.findViewById(R.id.my_addresses_confirm_button).performClick();
        Intent confirmation = awaitStart(OrderConfirmationActivity.class);
        assertEquals("560025", ((Address) confirmation.getSerializableExtra("add")).getPincode());
        assertTrue(book.isFinishing());
    }

    /** J58: the chosen address, the item count and the store's price rows; change address and go on to payment. */
    @Test
    public void confirmationShowsAddressItemsAndTotals() throws Exception {
        // The first saved address is passed straight in, with no address book screen in between.
        Intent intent = new Intent(app, OrderConfirmationActivity.class).putExtra("add", savedAddresses().get(0));
        OrderConfirmationActivity confirmation = launch(OrderConfirmationActivity.class, intent);
        final ViewGroup rows = (ViewGroup) confirmation.findViewById(R.id.order_confirmation_order_details_items_LinearLayout);
        // The price rows load asynchronously; the wait needs at least 2 child views before reading
        // all of their texts.
        waitFor("the price rows", rows, 2);
        // Subtotal 799 + 1249 = 2048.00 with free shipping, so the final total matches the
        // subtotal.
        assertEquals(List.of("Subtotal", "₹ 2048.00", "Shipping Charges", "₹ 0.00"), visibleTexts(rows));
        assertEquals("₹ 2048.00", text(confirmation, R.id.txt_order_final_total_value));
        assertEquals("2 Items", text(confirmation, R.id.txt_item_count));
        assertEquals(List.of("12 Marine Drive", "Pincode: 400020", "9800000712"), List.of(text(confirmation, R.id.txtView_Address_line_1),
                text(confirmation, R.id.txtView_Address_line_5), text(confirmation, R.id.txtView_mobile_number_value)));

        confirmation.findViewById(R.id.btn_continue_to_payment).performClick();
        // The payment intent carries the address and a list with one entry for each of the 2 cart
        // lines.
        Intent payment = awaitStart(PaymentOptionsActivity.class);
        assertEquals("400020", ((Address) payment.getSerializableExtra("add")).getPincode());
        assertEquals(2, ((ArrayList) payment.getSerializableExtra("list")).size());
        // Changing the address opens the book and closes the confirmation.
        confirmation.findViewById(R.id.txtView_edit_change_address).performClick();
        awaitStart(MyAddressesActivity.class);
        assertTrue(confirmation.isFinishing());
    }

    /** J59: the store's payment modes; a mode's options; no going on without a mode or offline. */
    @Test
    public void paymentRefusesWithoutAChoiceOrOffline() throws Exception {
        PaymentOptionsActivity payment = paymentOptions();
        // Submitting with no mode chosen must only show a toast.
        payment.findViewById(R.id.payment_submit_button).performClick();
        AccountHost.waitForToast("Please select a payment mode.");
        choose(payment, "Pay online");
        assertEquals(List.of("Credit / debit card", "UPI", "Net banking"), visibleTexts(payment.findViewById(R.id.payment_views_layout)));
        // Offline, submit shows an alert rather than going on; connectivity is restored before the
        // test ends.
        LaunchHelpers.setOnline(app, false);
        payment.findViewById(R.id.payment_submit_button).performClick();
        assertEquals("Please check your internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        LaunchHelpers.setOnline(app, true);
        assertFalse(payment.isFinishing());
    }

    /** J59/J60: bank deposit places the order and shows the bank details; confirming they were noted opens the thank-you page. */
    @Test
    public void bankDepositShowsTheDetailsThenThanks() throws Exception {
        PaymentOptionsActivity payment = paymentOptions();
        choose(payment, "Bank deposit");
        payment.findViewById(R.id.payment_submit_button).performClick();
        // The bank screen is started from payment, which finishes, so the order is placed before
        // the details are shown.
        BankDepositActivity bank = launch(BankDepositActivity.class, awaitStart(BankDepositActivity.class));
        assertTrue(payment.isFinishing());
        assertEquals("Amount to deposit: ₹ 2048.00", text(bank, R.id.bank_deposit_amount_textview));
        assertTrue(text(bank, R.id.bank_deposit_details_textview).contains("000712000712"));
        bank.findViewById(R.id.bank_deposit_proceed_button).performClick();
        // Proceeding first asks whether the details were noted; only the positive answer opens the
        // thank-you page.
        AlertDialog noted = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Have you noted the bank details?", shadowOf(noted).getMessage());
        noted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent thanks = awaitStart(ThankYouActivity.class);
        // The thank-you intent carries the bank screen's order id and the full amount.
        assertEquals(bank.orderId, thanks.getStringExtra("orderId"));
        assertEquals(2048f, thanks.getFloatExtra("payment_amount", 0), 0.001);
        assertTrue(bank.isFinishing());
    }

    /** J59/J61-J63: cash on delivery places the order; the thank-you page shows it, empties the cart, tracks the sale, tracks the order and continues to the main menu. */
    @Test
    public void cashOnDeliveryThanksTracksAndContinues() throws Exception {
        PaymentOptionsActivity payment = paymentOptions();
        choose(payment, "Cash on delivery");
        payment.findViewById(R.id.payment_submit_button).performClick();
        // The intent is taken before the thank-you page is built, so the page has not run yet.
        Intent intent = awaitStart(ThankYouActivity.class);
        String orderId = intent.getStringExtra("orderId");
        // This line goes into the cart after the order and before the page is created, so the
        // empty list below comes from the page, not from the order.
        add("1012:101207");
        final ThankYouActivity thanks = launch(ThankYouActivity.class, intent);
        // The message is read only once it contains "#", the mark that the order number has been
        // filled in.
        AppHost.waitFor("the order's message", 10, new AppHost.Condition() {
            public boolean holds() {
                return text(thanks, R.id.thank_you_order_placed_textview).contains("#");
            }
        });
        assertEquals("Your order #" + orderId + " of ₹ 2048.00 has been placed.", text(thanks, R.id.thank_you_order_placed_textview));
        // The line added after the order is gone: the page cleared the cart (9 clear_list, sent before this request).
        assertEquals("[]", String.valueOf(PdpHost.request(app, 9, bundle("TAG", "list")).getSerializable("list")));
        // The sale counts as tracked when an Analytics log entry starts with "event", the payment
        // platform string, " / " and the success action string.
        assertTrue(logged("event " + app.getString(R.string.platform_payment) + " / " + app.getString(R.string.action_payment_success)));

        thanks.findViewById(R.id.thank_you_order_trackorder_button).performClick();
        // Tracking opens the container with feature JSON whose container_id is "4" and whose web
        // view URL ends with this order's tracking path.
        JSONObject tracking = new JSONObject(awaitStart(MainActivityContainer.class).getStringExtra("feature_details"));
        assertEquals("4", tracking.getString("container_id"));
        assertTrue(tracking.getJSONObject("elements_json").getString("webview_url").endsWith("/orders/" + orderId + "/tracking"));
        thanks.findViewById(R.id.ok_button).performClick();
        awaitStart(MainMenuTypeThree.class);
        assertTrue(thanks.isFinishing());
    }

    /** J59/J54: an option of Pay online opens the checkout page; paying on the store's page reaches its success URL and the thank-you page; tel: and mailto: leave the page. */
    @Test
    public void webCheckoutFollowsTheStorePageToThanks() throws Exception {
        PaymentOptionsActivity payment = paymentOptions();
        choose(payment, "Pay online");
        ((ViewGroup) payment.findViewById(R.id.payment_views_layout)).getChildAt(1).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pay with UPI?", shadowOf(sure).getMessage());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityContainer checkout = launch(MainActivityContainer.class, awaitStart(MainActivityContainer.class));
        final WebView page = checkoutPage(checkout);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The store's page: its "pay now" link places the order and redirects to the success URL.
        String html = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher payNow = Pattern.compile("id=\"pay-now\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(payNow.find());
        // Redirects are not followed, so the 303 and its Location header, the success URL, can be
        // read.
        HttpURLConnection pay = (HttpURLConnection) new URL(payNow.group(1)).openConnection();
        pay.setInstanceFollowRedirects(false);
        assertEquals(303, pay.getResponseCode());
        String success = pay.getHeaderField("Location");
        // The page's own pay link loads normally, but the success URL is taken over by the client,
        // which starts the thank-you page with that URL, the amount and the order id "0".
        assertFalse(client.shouldOverrideUrlLoading(page, payNow.group(1)));
        assertTrue(client.shouldOverrideUrlLoading(page, success));
        Intent thanks = awaitStart(ThankYouActivity.class);
        assertEquals(success, thanks.getStringExtra("url"));
        assertEquals(2048f, thanks.getFloatExtra("payment_amount", 0), 0.001);
        assertEquals("0", thanks.getStringExtra("orderId"));
        assertTrue(checkout.isFinishing());

        // tel: and mailto: links are also taken over and hand off to dial and view intents; the
        // intents are read in the order they were started.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:+919800000712"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:hello@store712.test"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** J55: a certificate error cancels the load and offers only the way back, by its button or the back key. */
    @Test
    public void sslErrorOffersOnlyTheWayBack() throws Exception {
        // A minimal feature, container_id "1", is enough for the container to show its checkout
        // web view.
        JSONObject feature = new JSONObject().put("feature_name", "Checkout").put("container_id", "1");
        MainActivityContainer checkout = launch(MainActivityContainer.class,
                new Intent(app, MainActivityContainer.class).putExtra("feature_details", feature.toString()));
        WebView page = checkoutPage(checkout);
        // A one-element array lets the anonymous handler update a count that the test reads.
        final int[] cancelled = new int[1];
        // Only cancel is overridden, so the count records every cancel the page's client makes.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0]++;
            }
        };
        // The error is built with no certificate and points at the page's last loaded URL.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, error);
        // The error itself cancels once: 1. The negative button cancels again: 2. The second error
        // adds 3, and the back key adds 4.
        assertEquals(1, cancelled[0]);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("There is a problem with the security certificate of this page.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No positive button is shown, so going back is the only way offered.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertFalse(checkout.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click's work run before the finish is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cancelled[0]);
        assertTrue(checkout.isFinishing());

        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, error);
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Only a key-up of back is sent; it must cancel, bringing the count to 4, and close the
        // dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(4, cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    /** The payment screen as the confirmation opens it, to a new address the cart is delivered to, once it lists the store's modes. */
    private PaymentOptionsActivity paymentOptions() throws Exception {
        // A new address is saved on the store first, so the payment screen gets an address the
        // store knows.
        Address address = new Address();
        address.setName("Asha Rao");
        address.setMobile("9812345678");
        address.setAddress("4 Residency Road");
        address.setCity("Bengaluru");
        address.setState("Karnataka");
        address.setCountry("India");
        address.setPincode("560025");
        assertTrue(PdpHost.request(app, 22, bundle("TAG", "add", "add", address)).getBoolean("REQUEST_STATUS"));
        // The cart list from request 27 is passed as-is, as the confirmation would pass it.
        Intent intent = new Intent(app, PaymentOptionsActivity.class).putExtra("add", address)
                .putExtra("list", PdpHost.request(app, 27, bundle("TAG", "list")).getSerializable("list"));
        PaymentOptionsActivity payment = launch(PaymentOptionsActivity.class, intent);
        // The wait needs at least 3 modes listed before a mode can be chosen.
        waitFor("the payment modes", (ListView) payment.findViewById(R.id.payment_modes_listview), 3);
        return payment;
    }

    /**
     * Every row whose view shows the mode's text is clicked; performItemClick is given a null
     * view, since only the position is used.
     */
    private static void choose(PaymentOptionsActivity payment, String mode) {
        ListView modes = (ListView) payment.findViewById(R.id.payment_modes_listview);
        for (int i = 0; i < modes.getCount(); i++) {
            if (visibleTexts(modes.getAdapter().getView(i, null, modes)).contains(mode)) {
                modes.performItemClick(null, i, 0);
            }
        }
    }

    /** The container's checkout page once it has loaded the store's page and has its success URLs. */
    private WebView checkoutPage(final MainActivityContainer checkout) {
        // The wait needs the web view present and having loaded some URL before its client can be
        // used.
        AppHost.waitFor("the checkout page loaded", 20, new AppHost.Condition() {
            public boolean holds() {
                View page = checkout.findViewById(R.id.webview_1_webview);
                return page != null && shadowOf((WebView) page).getLastLoadedUrl() != null;
            }
        });
        // Requests run in turn: once this reply is in, so is the page's own (its success URLs).
        PdpHost.request(app, 16, bundle("ID", "call_back"));
        // The view is looked up again after the request, not kept from the wait.
        return (WebView) checkout.findViewById(R.id.webview_1_webview);
    }

    private ArrayList<Address> savedAddresses() {
        // The cast is unchecked; the bundle's list comes back as whatever the store request put
        // there.
        return (ArrayList<Address>) PdpHost.request(app, 22, bundle("TAG", "list")).getSerializable("list");
    }

    /** Chooses the name once the store has listed it (twice: Robolectric reports each choice twice). */
    private static void pick(Activity form, int spinnerId, final String name) {
        final Spinner spinner = (Spinner) form.findViewById(spinnerId);
        AppHost.waitFor(name + " listed", 10, new AppHost.Condition() {
            public boolean holds() {
                return ((ArrayAdapter) spinner.getAdapter()).getPosition(name) > 0;
            }
        });
        ShopScreens.settle(700);
        spinner.setSelection(((ArrayAdapter) spinner.getAdapter()).getPosition(name));
        ShopScreens.settle(100);
        assertEquals(name, spinner.getSelectedItem());
    }

    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() runs the activity to resumed, so its views and load requests have started before
        // it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Each poll takes the next recorded start and discards any that is not for screen, so starts
     * that are skipped while waiting cannot be read later.
     */
    private Intent awaitStart(final Class<?> screen) {
        final Intent[] started = new Intent[1];
        AppHost.waitFor(screen.getSimpleName(), 20, new AppHost.Condition() {
            public boolean holds() {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * A ListView is counted by its adapter items, any other ViewGroup by its child views, and the
     * view must also be shown.
     */
    private static void waitFor(String what, final View list, final int count) {
        AppHost.waitFor(what, 20, new AppHost.Condition() {
            public boolean holds() {
                return list.isShown() && (list instanceof ListView ? ((ListView) list).getCount() : ((ViewGroup) list).getChildCount()) >= count;
            }
        });
    }

    /**
     * Only Robolectric's captured log entries for the tag "Analytics" are searched, and a prefix
     * match is enough.
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id must name a TextView in the activity; otherwise the cast or getText throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Arguments alternate key and value, so bundle("TAG", "list") holds one entry; every key must
     * be a String and every value Serializable, and an odd count overruns the array.
     */
    private static Bundle bundle(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putSerializable((String) pairs[i], (java.io.Serializable) pairs[i + 1]);
        }
        return bundle;
    }
}
