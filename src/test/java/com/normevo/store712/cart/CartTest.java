/*
 * Runs the cart screens end to end against the local store. Each test starts a fresh app, fills
 * its cart through service requests with cartWith or cartTabWith, then taps views and checks the
 * visible texts. Cart lines are written "product:variant:quantity" and turned into add requests by
 * add. Replies arrive asynchronously, so every check after a tap waits through AppHost.waitFor,
 * awaitLines or awaitText. Stock bought elsewhere and changed shop settings outlast a single test,
 * which is why guest checkout is set back in a finally.
 */
package com.normevo.store712.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normevo.store712.AppHost;
import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;
import com.normevo.store712.activities.LoginActivity;
import com.normevo.store712.activities.MainActivityContainer;
import com.normevo.store712.activities.MyAddressesActivity;
import com.normevo.store712.activities.OrderConfirmationActivity;
import com.normevo.store712.activities.ProductDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.models.ProductModel;

import static com.normevo.store712.AppHost.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart and coupons (J46-J53) with the store stand-in running: the app is launched to its main
 * menu, its cart is filled through the service, and the cart screen is driven by taps. Stock that
 * another shopper buys away stays gone for the stand-in's run, so each test uses variants of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CartTest {

    /** J46: the Cart tab lists each line and the price rows, totals in the store's currency format. */
    @Test
    public void cartTabListsLinesAndTotals() throws Exception {
        // Expected subtotal: 2 × 599.0 + 1 × 1699.0 = 1198 + 1699 = 2897.00.
        MainMenuTypeThree menu = cartTabWith("1001:100106:2", "1019:101902:1");
        View page = menu.findViewById(R.id.main_menu_frame_container);
        final RecyclerView list = CartShop.awaitLines(page, 2);
        AppHost.waitFor("the line's image", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // The line's progress view hides once its image has loaded, and only then is the
                // drawable a bitmap.
                return !list.getChildAt(0).findViewById(R.id.imgView_product_image_pb).isShown();
            }
        });
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.imgView_product_image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(visibleTexts(list.getChildAt(0)).containsAll(List.of("Classic Crew Tee", "M / White", "Qty: 2", "₹ 599.0")));
        // The discount label comes from the two prices: (2129 − 1699) / 2129 = 430 / 2129 ≈ 0.202,
        // shown as 20.2% off.
        assertTrue(visibleTexts(list.getChildAt(1)).containsAll(List.of("Canvas Tote Bag", "Navy", "Qty: 1", "₹ 1699.0", "₹ 2129.0", "20.2% off")));
        // The footer is the list's last child, and its price rows are read in display order.
        assertEquals(List.of("Subtotal", "₹ 2897.00", "Shipping Charges", "Free"),
                visibleTexts(footer(list).findViewById(R.id.shopping_cat_order_details_items_LinearLayout)));
        assertEquals("₹ 2897.00", text(footer(list), R.id.txt_edit_total_value));
        // The count adds up quantities (2 + 1), not the two lines.
        assertEquals("3 Items", text(page, R.id.txtview_item_count));
        assertEquals("Total: ₹ 2897.00", text(page, R.id.txtview_total));
    }

    /** J47: remove asks first; Cancel keeps the line, Yes removes it; removing the last line shows the empty cart. */
    @Test
    public void removeAsksThenRemovesDownToTheEmptyCart() throws Exception {
        MainActivityContainer cart = cartWith("1002:100206:2", "1003:100306:1");
        RecyclerView list = CartShop.awaitLines(page(cart), 2);
        list.getChildAt(0).findViewById(R.id.txt_remove_item).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove this item from the cart?", text(ask.getWindow().getDecorView(), android.R.id.message));
        // Cancel must leave both lines, which the following wait for two lines confirms.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CartShop.awaitLines(page(cart), 2);

        // The first row is still the 1002 line. Yes removes it, leaving the 1003 line, whose
        // single unit gives the 698.00 total.
        list.getChildAt(0).findViewById(R.id.txt_remove_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = CartShop.awaitLines(page(cart), 1);
        assertEquals("Striped Polo Tee", text(list.getChildAt(0), R.id.txtview_product_name));
        assertEquals("Total: ₹ 698.00", text(page(cart), R.id.txtview_total));

        // The image button asks the same question as the text link; confirming it empties the
        // cart.
        list.getChildAt(0).findViewById(R.id.img_remove_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CartShop.awaitLines(page(cart), 0);
        // Once the cart is empty, the place-order bar is hidden along with the list rows.
        assertFalse(page(cart).findViewById(R.id.layout_place_order).isShown());
    }

    /** J48: the quantity list offers what the store has; a new quantity updates the line, one the store no longer has is refused. */
    @Test
    public void editOffersTheStockAndUpdatesTheLine() throws Exception {
        // Stock is read before the cart is filled. The spinner offers one entry per available
        // unit, so its count equals stock, and position 0 stands for quantity 1.
        int stock = CartShop.stock("1022", "102201");
        MainActivityContainer cart = cartWith("1022:102201:1");
        Spinner quantities = edit(CartShop.awaitLines(page(cart), 1));
        assertEquals(stock, quantities.getAdapter().getCount());
        assertEquals(0, quantities.getSelectedItemPosition());
        // Position 1 is quantity 2.
        quantities.setSelection(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_edited_item).performClick();
        awaitText(page(cart), "Qty: 2");
        assertEquals("Cart updated", ShadowToast.getTextOfLatestToast());

        quantities = edit(CartShop.awaitLines(page(cart), 1));
        // On reopening, position 1 reflects the quantity of 2 now held in the cart.
        assertEquals(1, quantities.getSelectedItemPosition());
        // Buying stock − 1 elsewhere leaves 1 unit. Selecting position stock − 1 then asks for
        // stock units, which the store refuses. With a stock of 5: 4 are bought, 1 remains, and 5
        // are requested.
        CartShop.buyElsewhere("102201", stock - 1);
        quantities.setSelection(stock - 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_edited_item).performClick();
        AppHost.waitFor("the refusal", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return "Only 1 of Weekend Duffel (Grey) left".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Reopened, the line holds more than the store has: only 1 is offered, and 1 is preselected.
        cart = CartShop.openCart(1);
        RecyclerView list = CartShop.awaitLines(page(cart), 1);
        assertTrue(visibleTexts(list.getChildAt(0)).containsAll(List.of("Qty: 2", "Only 1 available")));
        quantities = edit(list);
        assertEquals(1, quantities.getAdapter().getCount());
        assertEquals(0, quantities.getSelectedItemPosition());
    }

    /** J49: tapping a line opens its product on the line's variant. */
    @Test
    public void tappingALineOpensItsProductAndVariant() throws Exception {
        MainActivityContainer cart = cartWith("1001:100107:1");
        CartShop.awaitLines(page(cart), 1).getChildAt(0).findViewById(R.id.layout_user_image).performClick();
        Intent opened = shadowOf(cart).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The product travels as a serialized ProductModel under "TAG", and its id matches the
        // line's product.
        assertEquals("1001", ((ProductModel) opened.getSerializableExtra("TAG")).getId());
        assertEquals(6, opened.getIntExtra("ID", -1));
    }

    /**
     * J50: in the cart container, a coupon typed logged out opens login and, back from it logged
     * in, is applied with its discount in the totals; unticking returns to code entry; a coupon
     * that skips a line shows both the saving and what it skipped.
     */
    @Test
    public void couponIsAppliedUntickedAndPartlyApplied() throws Exception {
        // Subtotal 1547.00. WELCOME10 saves 154.70, which is 10% of it, and 1547.00 − 154.70 =
        // 1392.30 is the asserted total.
        MainActivityContainer cart = cartWith("1001:100105:2", "1023:102301:1");
        final View page = page(cart);
        // The code is typed with spaces and in lower case, and is expected to be shown trimmed and
        // upper-cased.
        applyCoupon(CartShop.awaitLines(page, 2), " welcome10 ");
        // Logged out, Apply opens login instead of sending the code.
        awaitStart(LoginActivity.class);
        // register logs the app in through the service. receiveResult then hands the started login
        // intent back to the cart activity with "login" 10, as a finished login screen would.
        CartShop.register(cart);
        shadowOf(cart).receiveResult(shadowOf(cart).peekNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("login", 10));
        awaitText(page, "Discount (WELCOME10)");
        View footer = footer(CartShop.awaitLines(page, 2));
        assertTrue(footer.findViewById(R.id.shopping_cart_applied_coupon_view).isShown());
        assertEquals("WELCOME10", text(footer, R.id.shopping_cart_applied_coupon_code_tv));
        assertEquals("Coupon WELCOME10 applied: you save ₹ 154.70",
                text(footer, R.id.shopping_cart_applied_coupon_code_success_status_tv));
        assertFalse(footer.findViewById(R.id.shopping_cart_applied_coupon_code_failed_status_tv).isShown());
        assertEquals(List.of("Subtotal", "₹ 1547.00", "Discount (WELCOME10)", "₹ 154.70", "Shipping Charges", "Free"),
                visibleTexts(footer.findViewById(R.id.shopping_cat_order_details_items_LinearLayout)));
        assertEquals("Total: ₹ 1392.30", text(page, R.id.txtview_total));

        // Unticking is checked immediately, with no wait, so the switch back to code entry happens
        // on the click itself.
        footer.findViewById(R.id.shopping_cart_applied_coupon_code_chkbox).performClick();
        assertFalse(footer.findViewById(R.id.shopping_cart_applied_coupon_view).isShown());
        assertTrue(footer.findViewById(R.id.shopping_apply_coupon_et).isShown());

        applyCoupon(CartShop.awaitLines(page, 2), "TEES15");
        awaitText(page, "Discount (TEES15)");
        footer = footer(CartShop.awaitLines(page, 2));
        // 179.70 equals 15% of 1198.00, the subtotal 1547.00 less the skipped cap's 349.00, so
        // only the tee line is discounted.
        assertEquals("Coupon TEES15 applied: you save ₹ 179.70",
                text(footer, R.id.shopping_cart_applied_coupon_code_success_status_tv));
        assertEquals("Not applied to: Baseball Cap", text(footer, R.id.shopping_cart_applied_coupon_code_failed_status_tv));
        assertTrue(footer.findViewById(R.id.shopping_cart_applied_coupon_code_failed_status_tv).isShown());
    }

    /**
     * J50: logged out, Apply opens login, and back from it logged in the code is applied: the
     * store refuses it with its message. A blank code sends nothing.
     */
    @Test
    public void couponAfterLoginIsRefusedAndBlankIgnored() throws Exception {
        MainMenuTypeThree menu = cartTabWith("1004:100407:1");
        View page = menu.findViewById(R.id.main_menu_frame_container);
        // After login the store refuses OLD5; its message appears both as a toast and in the
        // footer's status line.
        applyCoupon(CartShop.awaitLines(page, 1), "OLD5");
        awaitStart(LoginActivity.class);
        CartShop.register(menu);
        shadowOf(menu).receiveResult(shadowOf(menu).peekNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("login", 10));
        AppHost.waitFor("the refusal", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return "Coupon \"OLD5\" is not valid".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        View footer = footer(CartShop.awaitLines(page, 1));
        assertEquals("Coupon \"OLD5\" is not valid", text(footer, R.id.shopping_cart_coupon_code_status_tv));
        assertFalse(footer.findViewById(R.id.shopping_cart_applied_coupon_view).isShown());
        // The total stays at the line's full price because no discount was applied.
        assertEquals("Total: ₹ 848.00", text(page, R.id.txtview_total));

        // Clearing toasts lets the blank-code check treat any toast as evidence that something was
        // sent.
        ShadowToast.reset();
        // A code of spaces only: after a second of running the looper, neither a toast nor the
        // progress bar appears, so no request went out.
        applyCoupon(CartShop.awaitLines(page, 1), "   ");
        CartShop.settle(1000);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(page.findViewById(R.id.cart_progressBar).isShown());
    }

    /** J51: the favourites row opens the favourites: the Profile tab in the main menu, a Favourites container in the cart container. */
    @Test
    public void favouritesShortcut() throws Exception {
        MainMenuTypeThree menu = cartTabWith("1005:100505:1");
        View page = menu.findViewById(R.id.main_menu_frame_container);
        // In the main menu, the favourites row replaces the tab's fragment in place rather than
        // starting an activity.
        footer(CartShop.awaitLines(page, 1)).findViewById(R.id.shopping_cart_faviorite_view).performClick();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_frame_container) instanceof ProfileFragment);

        // In the cart container, the same row starts a new container whose feature JSON names
        // container "5".
        MainActivityContainer cart = CartShop.openCart(1);
        footer(CartShop.awaitLines(page(cart), 1)).findViewById(R.id.shopping_cart_faviorite_view).performClick();
        Intent opened = shadowOf(cart).getNextStartedActivity();
        JSONObject feature = new JSONObject(opened.getStringExtra("feature_details"));
        assertEquals("5", feature.getString("container_id"));
        assertEquals("Favourites", feature.getString("feature_name"));
    }

    /** J52: with guest checkout on at the store, Place order opens the checkout with the cart's total. */
    @Test
    public void placeOrderGoesToGuestCheckout() throws Exception {
        MainActivityContainer cart = cartWith("1006:100606:1");
        CartShop.awaitLines(page(cart), 1);
        page(cart).findViewById(R.id.btn_place_order).performClick();
        awaitStart(MainActivityContainer.class);
        // Started activities are read from the application, the same place awaitStart looks.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1", new JSONObject(opened.getStringExtra("feature_details")).getString("container_id"));
        // 1099 is the single line's total, passed on as the amount to pay; orderId "0" accompanies
        // a new checkout.
        assertEquals(1099f, opened.getFloatExtra("payment_amount", 0), 0.001);
        assertEquals("0", opened.getStringExtra("orderId"));
    }

    /** J52: with guest checkout off at the store, Place order takes a logged-out shopper to login, a logged-in one to the address book. */
    @Test
    public void placeOrderWithoutGuestCheckoutGoesToLoginOrAddresses() throws Exception {
        MainActivityContainer cart = cartWith("1009:100903:1");
        // The finally sets guest checkout back on, so a failing assertion cannot leave it off for
        // later tests.
        CartShop.shopSettings(new JSONObject().put("guest_checkout", false));
        try {
            page(cart).findViewById(R.id.btn_place_order).performClick();
            awaitStart(LoginActivity.class);
            Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(login.getBooleanExtra("isFromPlaceOrder", false) && login.getBooleanExtra("is_guest_login", false));
            // Once registered, the same button skips login and goes to the address book.
            CartShop.register(cart);
            page(cart).findViewById(R.id.btn_place_order).performClick();
            awaitStart(MyAddressesActivity.class);
        } finally {
            CartShop.shopSettings(new JSONObject().put("guest_checkout", true));
        }
    }

    /**
     * J52: lines the store can no longer supply are reported: short and sold-out rows in the list,
     * then, back from the address book with the validation, the update dialog and the refreshed
     * list; the next Place order validates again and goes on to the order confirmation.
     */
    @Test
    public void validationReportsWhatTheStoreCanNoLongerSupply() throws Exception {
        // Both stocks are read first, so the cart can take everything the store has of each
        // variant.
        int stock = CartShop.stock("1021", "102101");
        int olive = CartShop.stock("1019", "101903");
        // An untracked cap above them keeps no stock and skips no other line's check.
        MainActivityContainer cart = cartWith("1023:102301:1", "1021:102101:" + stock, "1019:101903:" + olive);
        // Buying stock − 1 of the tan bag leaves 1; buying all of the olive tote leaves 0.
        CartShop.buyElsewhere("102101", stock - 1);
        CartShop.buyElsewhere("101903", olive);
        // Reopening fetches the cart again, so the rows now show what the store can still supply.
        cart = CartShop.openCart(3);
        RecyclerView list = CartShop.awaitLines(page(cart), 3);
        assertTrue(visibleTexts(list.getChildAt(1)).containsAll(List.of("Qty: " + stock, "Only 1 available")));
        assertTrue(visibleTexts(list.getChildAt(2)).contains("Out of stock"));
        // A sold-out row cannot be edited.
        assertFalse(list.getChildAt(2).findViewById(R.id.txt_edit_item).isEnabled());

        // The address book validates (31) and, the cart not valid, returns the changed lines (result 300).
        Bundle validate = new Bundle();
        validate.putString("TAG", cart.getString(R.string.validate));
        // Sends the same request the address book would and builds the result intent it would
        // return.
        Bundle validation = CartShop.send(cart, 31, validate);
        assertEquals("false", validation.getString(cart.getString(R.string.cartValid)));
        Intent back = new Intent().putExtra(cart.getString(R.string.cartValid), "false")
                .putExtra(cart.getString(R.string.validate_list), validation.getSerializable(cart.getString(R.string.list)))
                .putExtra(cart.getString(R.string.add), new Address());
        // The result is delivered straight to the cart fragment; code 300 with cartValid "false"
        // is what brings up the report dialog.
        fragment(cart).onActivityResult(300, Activity.RESULT_OK, back);
        Dialog report = ShadowDialog.getLatestDialog();
        ListView lines = (ListView) report.findViewById(R.id.updatecart_listview);
        assertEquals(List.of("Sling Crossbody Bag", "Only 1 of Sling Crossbody Bag (Tan) left: quantity changed from " + stock + " to 1"),
                visibleTexts(lines.getAdapter().getView(0, null, lines)));
        assertEquals(List.of("Canvas Tote Bag", "Canvas Tote Bag (Olive) is sold out and was removed"),
                visibleTexts(lines.getAdapter().getView(1, null, lines)));
        // The list shrinks from three rows to two because the olive line is removed, and the tan
        // line drops to quantity 1.
        assertTrue(visibleTexts(CartShop.awaitLines(page(cart), 2).getChildAt(1)).contains("Qty: 1"));
        report.findViewById(R.id.header_msg_Button).performClick();
        assertFalse(report.isShowing());

        // With the cart corrected, the next Place order validates cleanly and reaches the order
        // confirmation.
        page(cart).findViewById(R.id.btn_place_order).performClick();
        awaitStart(OrderConfirmationActivity.class);
    }

    /** J53: a cart list that fails to load offers Try Again, which loads it. */
    @Test
    public void failedListOffersRetry() throws Exception {
        MainActivityContainer cart = cartWith("1007:100705:1");
        CartShop.awaitLines(page(cart), 1);
        // The app's store address lives in this preference; it is saved so it can be restored
        // before retrying.
        SharedPreferences settings = cart.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE);
        String store = settings.getString("base_url", "");
        // Points the app at a port the store does not serve, so the reload fails.
        settings.edit().putString("base_url", "http://127.0.0.1:1/").commit();
        // Result code 302 with no data is what makes the fragment load the list again here.
        fragment(cart).onActivityResult(302, Activity.RESULT_OK, null);
        AppHost.waitFor("the failure dialog", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your order could not be processed. Please try again.",
                text(failed.getWindow().getDecorView(), android.R.id.message));
        // The address is restored and a second line is added before Try Again, so the two rows
        // expected afterwards prove a fresh load.
        settings.edit().putString("base_url", store).commit();
        CartShop.add(cart, "1007", "100706", 1);
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CartShop.awaitLines(page(cart), 2);
        assertEquals("2 Items", text(page(cart), R.id.txtview_item_count));
    }

    /** Launches the app, puts the lines ("product:variant:quantity") in its cart and opens the cart container. */
    private static MainActivityContainer cartWith(String... lines) throws Exception {
        // openCart waits for lines.length rows, so each spec is expected to become its own row.
        add(CartShop.mainMenu(), lines);
        return CartShop.openCart(lines.length);
    }

    /** Launches the app, puts the lines in its cart and taps the main menu's Cart tab. */
    private static MainMenuTypeThree cartTabWith(String... lines) throws Exception {
        MainMenuTypeThree menu = add(CartShop.mainMenu(), lines);
        // Every tab whose text is "Cart" is clicked. The loop treats each child of the tab bar as
        // a TextView.
        ViewGroup tabs = (ViewGroup) menu.findViewById(R.id.main_menu_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Cart".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        return menu;
    }

    /**
     * Each spec is split on ':'. For example "1001:100106:2" becomes product 1001, variant 100106
     * and quantity 2. A non-numeric quantity makes parseInt throw.
     */
    private static MainMenuTypeThree add(MainMenuTypeThree menu, String... lines) {
        for (String line : lines) {
            String[] parts = line.split(":");
            CartShop.add(menu, parts[0], parts[1], Integer.parseInt(parts[2]));
        }
        return menu;
    }

    private static CartFragment fragment(MainActivityContainer cart) {
        return (CartFragment) cart.getSupportFragmentManager().findFragmentById(R.id.main_frame_container);
    }

    private static void awaitStart(final Class<?> screen) {
        AppHost.waitFor(screen.getSimpleName(), 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // Peeking does not consume the intent, so the test can still read it afterwards
                // with peekNextStartedActivity or getNextStartedActivity.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && screen.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    private static View page(Activity activity) {
        return activity.findViewById(R.id.main_frame_container);
    }

    /**
     * The footer is the last child, because the adapter places its one footer row after all the
     * lines.
     */
    private static View footer(RecyclerView list) {
        return list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * Only the first row is edited; its quantity spinner is taken from the newest dialog.
     */
    private static Spinner edit(RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.txt_edit_item).performClick();
        return (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_product_quantity);
    }

    /**
     * The code is set exactly as given, so trimming or rejecting blanks is left to the app.
     */
    private static void applyCoupon(RecyclerView list, String code) {
        ((EditText) footer(list).findViewById(R.id.shopping_apply_coupon_et)).setText(code);
        footer(list).findViewById(R.id.shopping_apply_coupon_tv).performClick();
    }

    private static void awaitText(final View root, final String text) {
        AppHost.waitFor("\"" + text + "\"", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return visibleTexts(root).contains(text);
            }
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
