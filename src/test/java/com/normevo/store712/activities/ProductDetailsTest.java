/*
 * Runs the product details page end to end under Robolectric on a 400 by 720 dp screen. Each test
 * calls PdpHost.start to reset config and cart, opens the page with PdpHost.open, then clicks
 * views and checks the rendered text, started intents, dialogs and toasts. Bridge replies are
 * asynchronous, so they are awaited with AppHost.waitFor; dialog button effects are flushed by
 * idling the main looper instead. Most tests find their product by title through the app's search.
 * variantRules builds its own loaded product with the option and variant helpers at the end of the
 * class.
 */
package com.normevo.store712.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.normevo.store712.AppHost;
import com.normevo.store712.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36–J45: the product details page against the store stand-in (its product 1008 is sold out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class ProductDetailsTest {

    /** J36: a listed or linked product is fetched (6) with the page config (32) and shown; a failed fetch offers Try Again / Close. */
    @Test
    public void loadsAndShowsTheProduct() throws Exception {
        // Filtering is off, so every chip of every group stays offered.
        Application app = PdpHost.start(false);
        ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Checked Flannel Shirt"), 0);
        assertEquals("Checked Flannel Shirt", PdpHost.text(page, R.id.txt_product_title));
        // The discount text follows from the two prices: (2029 − 1449) / 2029 = 580 / 2029 ≈
        // 0.28585, shown rounded as 28.59% off.
        assertEquals("₹ 1449.0", PdpHost.text(page, R.id.txt_price_discounted));
        assertEquals("₹ 2029.0", PdpHost.text(page, R.id.txt_price_mrp));
        assertEquals("28.59% off", PdpHost.text(page, R.id.txt_discount_percent));
        assertEquals("Shipping applicable", PdpHost.text(page, R.id.shipping_charges_product_details_value_textview));
        // Variant index 0 was passed to open, so the code shown is that first variant's.
        assertEquals("Product Code: SH-1008-S-RED", PdpHost.text(page, R.id.txt_product_code));
        assertEquals("Sold by: Linen Lane", PdpHost.text(page, R.id.txt_product_sold_by));
        assertEquals("Out of Stock", PdpHost.text(page, R.id.btn_add_to_cart));
        assertFalse(page.findViewById(R.id.btn_add_to_cart).isEnabled());
        // Chips for other values are still built even though the product is sold out.
        assertNotNull(PdpHost.chip(page, "Size", "XL"));
        assertNotNull(PdpHost.chip(page, "Color", "Navy"));

        // Opened with only an id, as a deep link does it, the page must fetch the title itself.
        assertEquals("Classic Crew Tee", PdpHost.text(PdpHost.open(app, PdpHost.product("1001"), 0), R.id.txt_product_title));
        // Built by hand rather than through PdpHost.open, because open would wait for a load that
        // never succeeds for an unknown id.
        Intent intent = new Intent(app, ProductDetailsActivity.class).putExtra("TAG", PdpHost.product("9999")).putExtra("ID", 0);
        ProductDetailsActivity missing = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // The error is a support-library AlertDialog, which ShadowAlertDialog does not return, so
        // the latest dialog of any kind is checked by its type.
        AppHost.waitFor("the fetch error", 10, new AppHost.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog;
            }
        });
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.product_fetch_fail), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the page; idling the main looper lets the dismissal run
        // before isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(missing.isFinishing());
    }

    /** J37: an image opens the full-screen gallery at its page; the arrows step through it and hide at the ends; close finishes. */
    @Test
    public void imagesOpenTheFullScreenGallery() throws Exception {
        Application app = PdpHost.start(false);
        ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Classic Crew Tee"), 0);
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager_product_images);
        // Three images, so the page indicator below the pager is shown.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.indicatorLayout.getVisibility());
        // Image pages carry their position as tag, so tag 0 is the first image.
        pager.findViewWithTag(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The gallery receives the tapped position together with the whole URL list, not only the
        // tapped image.
        assertEquals(0, intent.getIntExtra("position", -1));
        assertEquals(3, intent.getStringArrayListExtra("imageUrls").size());

        // Built from the intent the page itself started, so the gallery runs with the real extras.
        ProductFullScreenActivity gallery = Robolectric.buildActivity(ProductFullScreenActivity.class, intent).setup().get();
        gallery.next.performClick();
        assertEquals(1, gallery.pager.getCurrentItem());
        gallery.next.performClick();
        assertEquals(2, gallery.pager.getCurrentItem());
        // At the last page, index 2 of 3, next is hidden; previous still steps back to 1.
        assertEquals(View.GONE, gallery.next.getVisibility());
        gallery.previous.performClick();
        assertEquals(1, gallery.pager.getCurrentItem());
        gallery.findViewById(R.id.product_fullscreen_pager_close).performClick();
        assertTrue(gallery.isFinishing());

        // The same intent is reused with position 0 and a single image, so the gallery starts at
        // both ends and next is hidden from the start.
        intent.putStringArrayListExtra("imageUrls", new ArrayList<String>(intent.getStringArrayListExtra("imageUrls").subList(0, 1)));
        gallery = Robolectric.buildActivity(ProductFullScreenActivity.class, intent).setup().get();
        assertEquals(View.GONE, gallery.next.getVisibility());
    }

    /** J38: choosing values finds the variant: its price, code, image and stock (XL / White is sold out). */
    @Test
    public void choosingValuesFindsTheVariant() throws Exception {
        Application app = PdpHost.start(false);
        ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Classic Crew Tee"), 0);
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager_product_images);
        // The initial choice comes from variant index 0: size S, color Black.
        assertEquals("[S, Black]", Arrays.toString(page.selectedOptions));
        assertEquals("₹ 599.0", PdpHost.text(page, R.id.txt_price_discounted));
        PdpHost.chip(page, "Size", "XL").performClick();
        // Picking a size leaves color blank, so the array reads [XL, ] until a color is chosen.
        assertEquals("[XL, ]", Arrays.toString(page.selectedOptions));
        PdpHost.chip(page, "Color", "White").performClick();
        assertEquals("₹ 699.0", PdpHost.text(page, R.id.txt_price_discounted));
        assertEquals("Product Code: TS-1001-XL-WHI", PdpHost.text(page, R.id.txt_product_code));
        // The pager moves to the chosen variant's image: XL / White shows image 1, and switching
        // back to Black returns it to image 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Out of Stock", PdpHost.text(page, R.id.btn_add_to_cart));
        assertFalse(page.findViewById(R.id.btn_add_to_cart).isEnabled());
        // Size XL is kept, and XL / Black is in stock.
        PdpHost.chip(page, "Color", "Black").performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Add to Cart", PdpHost.text(page, R.id.btn_add_to_cart));
        assertTrue(page.findViewById(R.id.btn_add_to_cart).isEnabled());
    }

    /** Variant rules: option filtering narrows later groups; an incomplete choice is refused; stock per variant (zepo -1 stays on sale); no match adds nothing. */
    @Test
    public void variantRules() throws Exception {
        // true turns option filtering on for this test.
        Application app = PdpHost.start(true);
        Product product = new Product();
        product.setId("1001");
        product.setTitle("Test Tee");
        // Marked loaded, so the isLoaded check in open's wait passes with this hand-made data.
        product.setLoaded(true);
        product.setOptions(new ArrayList<ProductOption>(Arrays.asList(option("Color", "Red", "Blue"), option("Size", "S", "M", "L"))));
        // Stock per variant: v1 Red / S has 2, v2 Red / M has 0, v3 Blue / L has -1, and every
        // variant is tracked.
        product.setVariants(new ArrayList<Variant>(Arrays.asList(variant("v1", 2, "Red", "S"), variant("v2", 0, "Red", "M"), variant("v3", -1, "Blue", "L"))));
        ProductDetailsActivity page = PdpHost.open(app, product, 0);
        // Before a color is chosen, filtering still offers every size, L included.
        assertNotNull(PdpHost.chip(page, "Size", "L"));
        // Red matches only v1 and v2, so sizes narrow to S and M and the L chip is gone.
        PdpHost.chip(page, "Color", "Red").performClick();
        assertNotNull(PdpHost.chip(page, "Size", "M"));
        assertNull(PdpHost.chip(page, "Size", "L"));
        // Adding with no size picked is refused with a toast naming the missing group.
        page.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals("Please Select Size", ShadowToast.getTextOfLatestToast());
        PdpHost.chip(page, "Size", "M").performClick();
        // Red / M is v2 with quantity 0, so the add button is disabled.
        assertFalse(page.findViewById(R.id.btn_add_to_cart).isEnabled());
        PdpHost.chip(page, "Color", "Blue").performClick();
        // Blue matches only v3, so S is no longer offered.
        assertNull(PdpHost.chip(page, "Size", "S"));
        PdpHost.chip(page, "Size", "L").performClick();
        // Under the starting platform, a quantity of -1 counts as sold out.
        assertEquals("Out of Stock", PdpHost.text(page, R.id.btn_add_to_cart));
        // The platform is switched only around this click, yet the label read after restoring it
        // still reflects the click made under the other platform, where -1 stays on sale.
        AppGlobals.INSTANCE.setPlatform("zepo");
        PdpHost.chip(page, "Size", "L").performClick();
        AppGlobals.INSTANCE.setPlatform("shopify");
        assertEquals("Add to Cart", PdpHost.text(page, R.id.btn_add_to_cart));

        // With filtering off, Blue keeps S offered, so Blue / S can be chosen although no variant
        // has it.
        PdpHost.optionFilter(app, false);
        PdpHost.chip(page, "Color", "Blue").performClick();
        PdpHost.chip(page, "Size", "S").performClick();
        // No variant matches Blue / S, so the price view is hidden.
        assertNull(PdpHost.text(page, R.id.txt_price_discounted));
        page.findViewById(R.id.btn_add_to_cart).performClick();
        // This test shows no alert dialog before this point, so a null here means the unmatched
        // choice opened no confirm dialog and added no cart line.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, DataManager.getInstance(app).getCartItems().size());
    }

    /** J39: Add confirms the chosen options and adds the variant (9); then Add opens the cart; opened from the cart line, the page keeps its variant. */
    @Test
    public void addConfirmsAndAddsTheVariant() throws Exception {
        Application app = PdpHost.start(false);
        final ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Canvas Tote Bag"), 0);
        // Color is this product's only group, so Olive completes the choice; the confirm message
        // lists each group with its value.
        PdpHost.chip(page, "Color", "Olive").performClick();
        page.findViewById(R.id.btn_add_to_cart).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add this product to the cart? \nColor : Olive", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The add goes through the bridge asynchronously; the button switching to Go to Cart marks
        // it as done.
        AppHost.waitFor("the variant in the cart", 10, new AppHost.Condition() {
            public boolean holds() {
                return "Go to Cart".equals(PdpHost.text(page, R.id.btn_add_to_cart));
            }
        });
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
        ArrayList cart = DataManager.getInstance(app).getCartItems();
        assertEquals(1, cart.size());
        CartItem line = (CartItem) cart.get(0);
        // The cart line holds the chosen Olive variant's id.
        assertEquals("101903", line.getVariantId());
        // Now the same button opens the cart: MainActivityContainer with a feature_details JSON
        // naming container 2.
        page.findViewById(R.id.btn_add_to_cart).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("feature_details").contains("\"container_id\":\"2\""));

        // Reopened from the cart line's own product and variant index, the page selects Olive
        // again and shows Go to Cart.
        ProductDetailsActivity fromCart = PdpHost.open(app, line.getProduct(), line.getVariantIndex());
        assertEquals("[Olive]", Arrays.toString(fromCart.selectedOptions));
        assertEquals("Go to Cart", PdpHost.text(fromCart, R.id.btn_add_to_cart));
    }

    /** J40: the heart toggles the product in the wishlist (10) and the icons follow. */
    @Test
    public void heartTogglesTheWishlist() throws Exception {
        Application app = PdpHost.start(false);
        final ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Graphic Print Tee"), 0);
        // Runs twice from whatever state the page starts in, so the test holds whether or not the
        // product is already wishlisted: the first click toggles, the second toggles back.
        for (final boolean before : new boolean[] {page.inWishlist, !page.inWishlist}) {
            page.findViewById(R.id.img_wishlist).performClick();
            // The toast appears at once and names the action chosen from the state before the
            // click.
            assertEquals(before ? "Removing from wishlist" : "Adding to wishlist", ShadowToast.getTextOfLatestToast());
            // The flag flips only when the bridge reply arrives.
            AppHost.waitFor("the wishlist reply", 10, new AppHost.Condition() {
                public boolean holds() {
                    return page.inWishlist != before;
                }
            });
        }
    }

    /** J41: share sends the product's title and page link through a chooser. */
    @Test
    public void shareSendsTheProductLink() throws Exception {
        Application app = PdpHost.start(false);
        ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Pocket Tee"), 0);
        page.findViewById(R.id.img_share).performClick();
        // Share wraps a send intent in ACTION_CHOOSER, so the text is read from the inner intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("I think you will like the Pocket Tee."));
        // The link is the loaded product's own URL and comes last in the text.
        assertTrue(text.endsWith(page.productData.getProductUrl()));
    }

    /** J42: the description (42) is shown as HTML with full-width tables; a product described by its URL loads it, and keeps only its own host's links in the page. */
    @Test
    public void descriptionShowsHtmlOrUrl() throws Exception {
        Application app = PdpHost.start(false);
        ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Striped Polo Tee"), 0);
        WebView web = (WebView) page.findViewById(R.id.txt_description_value);
        // HTML descriptions are loaded as data with a base URL, not as a page address.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<p>Striped Polo Tee by Urban Thread.</p><table>"));
        // A rule forcing tables to full width is appended after the description HTML.
        assertTrue(html.endsWith("<style>table{width:100%!important;}</style>"));

        // This product's description is its URL, so the web view loads that URL directly.
        page = PdpHost.open(app, PdpHost.listed(app, "Off-Shoulder Top"), 0);
        web = (WebView) page.findViewById(R.id.txt_description_value);
        String url = page.productData.getProductUrl();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Links under the product's own URL stay in the web view (false) and start nothing; links
        // to other hosts return true and start an ACTION_VIEW intent instead.
        assertFalse(client.shouldOverrideUrlLoading(web, url + "/reviews"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://care.example.org/cotton"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** J43: the size chart label opens its page in WebViewTitleActivity; a product without a chart hides it. */
    @Test
    public void sizeChartOpensItsPage() throws Exception {
        Application app = PdpHost.start(false);
        ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Canvas Sneakers"), 0);
        page.findViewById(R.id.product_details_size_char_tv).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewTitleActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the product's sizeChart value unchanged as url, and the product title
        // as title.
        assertEquals(page.productData.getSizeChart(), intent.getStringExtra("url"));
        assertTrue(intent.getStringExtra("url").endsWith("/pages/size-chart"));
        assertEquals("Canvas Sneakers", intent.getStringExtra("title"));

        page = PdpHost.open(app, PdpHost.listed(app, "Leather Backpack"), 0);
        // A product without a chart hides the label, so text returns null.
        assertNull(PdpHost.text(page, R.id.product_details_size_char_tv));
    }

    /** J44: the delivery icon opens the pincode dialog, whose Save does nothing more. */
    @Test
    public void deliveryPinDialog() throws Exception {
        Application app = PdpHost.start(false);
        ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Bucket Hat"), 0);
        page.findViewById(R.id.img_option_for).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delivery", shadowOf(dialog).getTitle().toString());
        assertEquals("Enter your pincode to check delivery options", shadowOf(dialog).getMessage().toString());
        // After the looper idles, Save has dismissed the dialog and started no activity, so the
        // entered pincode has no further effect.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** J45: a single "Default Title" variant is added without a choice or dialog; the toolbar badge counts the cart and opens it. */
    @Test
    public void toolbarCartBadge() throws Exception {
        Application app = PdpHost.start(false);
        final ProductDetailsActivity page = PdpHost.open(app, PdpHost.listed(app, "Baseball Cap"), 0);
        // With a single "Default Title" variant the whole options block is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.activity_product_options_LinearLayout).getVisibility());
        page.findViewById(R.id.btn_add_to_cart).performClick();
        // No confirm dialog appears; the badge reaching 1 shows the add went straight through.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppHost.waitFor("the cart badge", 10, new AppHost.Condition() {
            public boolean holds() {
                return "1".equals(PdpHost.text(page, R.id.cart_custom_menu_textView));
            }
        });
        ((View) page.findViewById(R.id.cart_custom_menu_textView).getParent()).performClick();
        // The badge's parent is the clickable cart menu item, and clicking it opens
        // MainActivityContainer.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Builds an option with a name and ordered values; called with no values, as variant does, the
     * option carries only its name.
     */
    private static ProductOption option(String name, String... values) {
        ProductOption option = new ProductOption();
        option.setName(name);
        option.setValues(new ArrayList<String>(Arrays.asList(values)));
        return option;
    }

    /** A stock-tracked variant; its options are named by its values, as the store's are. */
    private static Variant variant(String id, int quantity, String... values) {
        // Values must follow the product's option order: variant("v1", 2, "Red", "S") gets options
        // Red then S, matching Color then Size.
        Variant variant = new Variant();
        variant.setId(id);
        variant.setQuantity(quantity);
        // Tracking is on for every variant, so quantity is what the stock checks in variantRules
        // exercise.
        variant.setInventoryTracked(true);
        variant.setOptions(new ArrayList<ProductOption>());
        for (String value : values) {
            variant.getOptions().add(option(value));
        }
        return variant;
    }
}
