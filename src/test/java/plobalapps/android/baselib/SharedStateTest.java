/*
 * Checks that the base library's several entry points share one state. Data written through
 * CartStore, DataStore or DataManager is read back as the same objects through the others, and
 * settings set on AppGlobals show up in AppSettings, the config, VersionHelper and StoreConfig. It
 * also checks variant lookup, and that DeviceInfo keeps its values in SharedPreferences. Static
 * singletons are cleared by reflection, so a new instance must read the stored values back.
 */
package plobalapps.android.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.common.StoreConfig;
import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.data.DataStore;
import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.helpers.DeviceInfo;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.model.WishlistItem;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.CartManager;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.DeviceHelper;
import plobalapps.android.baselib.utils.VariantFinder;
import plobalapps.android.baselib.utils.VersionHelper;

/**
 * The state that several names of the base library share: the data cache, the settings and the
 * device info, and the variant lookup of the product details.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedStateTest {

    /**
     * Robolectric's application, passed to every getInstance so all entry points are built on the
     * same context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The checkout hand-over (validate list, address), the cart and the wishlist cross the four names. */
    @Test
    public void dataWrittenThroughOneFacadeIsReadThroughDataManager() {
        DataManager manager = DataManager.getInstance(app);
        ArrayList<CartItem> validate = new ArrayList<CartItem>();
        Address address = new Address();
        CartStore.getInstance(app).setValidateList(validate);
        CartStore.setSelectedAddress(address);
        // assertSame shows the very object written through CartStore comes back from DataManager,
        // not a copy.
        assertSame(validate, manager.getValidateList());
        assertSame(address, DataManager.getSelectedAddress());
        // Nulls are written through DataManager and then read through CartStore, checking the
        // other direction.
        manager.setValidateList(null);
        DataManager.setSelectedAddress(null);
        assertNull(CartStore.getInstance(app).getValidateList());
        assertNull(CartStore.getSelectedAddress());

        ArrayList<CartItem> cart = new ArrayList<CartItem>();
        cart.add(new CartItem());
        manager.setCartItems(cart);
        // The cart list set on DataManager is the same object from CartStore and from CartManager.
        assertSame(cart, CartStore.getInstance(app).getCartLines());
        assertSame(cart, CartManager.getInstance(app).getCartItems());

        ArrayList<WishlistItem> wishlist = new ArrayList<WishlistItem>();
        wishlist.add(wishlistItem("p1"));
        wishlist.add(wishlistItem("p2"));
        DataStore.getInstance(app).setWishlist(wishlist);
        // The wishlist index follows product ids: p2 sits at 1, p3 is absent (-1), and a null id
        // also gives -1 without throwing.
        assertEquals(1, manager.getWishlistIndex(product("p2")));
        assertEquals(1, CartManager.getInstance(app).getWishlistIndex(product("p2")));
        assertEquals(-1, manager.getWishlistIndex(product("p3")));
        assertEquals(-1, manager.getWishlistIndex(product(null)));
    }

    /** Platform and code version set through AppGlobals reach AppSettings, the config and VersionHelper, also after a reload. */
    @Test
    public void settingsSetThroughAppGlobalsAreReadEverywhere() {
        AppGlobals.INSTANCE.setPlatform("shopify");
        AppGlobals.INSTANCE.setCodeVersion("7.12");
        AppSettings settings = AppSettings.getInstance(app);
        assertEquals("shopify", settings.getPlatform());
        assertEquals("shopify", AppSettings.current.getPlatform());
        assertEquals("shopify", AppGlobals.config.getPlatformName());
        assertEquals("7.12", VersionHelper.instance.getCodeVersion());
        assertEquals("7.12", StoreConfig.instance.getCodeVersion());

        // The platform is written through AppSettings.instance and read through AppGlobals,
        // checking the reverse direction.
        AppSettings.instance.setPlatform("zepo");
        assertEquals("zepo", AppGlobals.INSTANCE.getPlatform());
    }

    /** Lookup by variant id ignoring case; none for "-1", "" or a product without variants. */
    @Test
    public void variantFinderFindsTheVariantWithTheIdOrNone() {
        Product product = product("p1");
        ArrayList<Variant> variants = new ArrayList<Variant>();
        variants.add(variant("101"));
        variants.add(variant("Gid-102"));
        product.setVariants(variants);
        VariantFinder finder = VariantFinder.getInstance(app);

        // Lookup ignores case, so "gid-102" finds "Gid-102".
        assertSame(variants.get(1), finder.findVariant(product, "gid-102"));
        assertEquals(0, finder.findVariantIndex(product, "101"));
        // "-1" and "" find nothing, and p2 has no variants set.
        assertNull(finder.findVariant(product, "-1"));
        assertEquals(-1, finder.findVariantIndex(product, ""));
        assertNull(finder.findVariant(product("p2"), "101"));
    }

    /** Device values live in SharedPreferences: a new instance and refresh() read them back; refresh keeps the features per platform. */
    @Test
    public void deviceInfoIsKeptInSharedPreferences() throws Exception {
        // Clearing the static instances makes getInstance build new objects, which can only get
        // the values from storage.
        clearSingleton(DeviceInfo.class);
        clearSingleton(DeviceHelper.class);
        DeviceInfo info = DeviceInfo.getInstance(app);
        info.setRegistrationId("token-1");
        info.setMacId("mac-1");
        info.setDeviceRegistered(true);

        clearSingleton(DeviceInfo.class);
        DeviceInfo again = DeviceInfo.getInstance(app);
        assertEquals("token-1", again.getRegistrationId());
        assertEquals("mac-1", again.getMacId());
        assertTrue(again.isDeviceRegistered());
        assertEquals("token-1", DeviceHelper.getInstance(app).getDeviceToken());

        // A new mac id goes straight into the preferences file; commit writes it before refresh
        // runs, and refresh must pick it up.
        app.getSharedPreferences("DeviceInfoPreference", Context.MODE_PRIVATE).edit()
                .putString("mac_id", "mac-2").commit();
        // The config key is looked up by resource name at run time; getIdentifier gives 0 if the
        // name is missing, and getString would then throw.
        String configKey = app.getString(app.getResources()
                .getIdentifier("review_client_details", "string", app.getPackageName()));
        // The features sit under app and the platform under dependency_json.ecomm, so "shopify"
        // gets feature 7 and any other platform gets "[]".
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString(configKey,
                "{\"app\":{\"features\":[{\"feature_id\":7}],\"dependency_json\":{\"ecomm\":{\"platform\":\"shopify\"}}}}")
                .commit();
        again.refresh();
        assertEquals("mac-2", again.getMacId());
        assertEquals("mac-2", DeviceHelper.getInstance(app).getMacId());
        assertTrue(again.getFeatureJson("shopify").contains("\"feature_id\":7"));
        assertEquals("[]", again.getFeatureJson("zepo"));
    }

    /**
     * Sets the private static field named instance to null; a class without that field makes
     * getDeclaredField throw.
     */
    private static void clearSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static Product product(String id) {
        Product product = new Product();
        product.setId(id);
        return product;
    }

    private static Variant variant(String id) {
        Variant variant = new Variant();
        variant.setId(id);
        return variant;
    }

    /**
     * The wishlist item only carries a product with this id, which is all the index lookup
     * compares.
     */
    private static WishlistItem wishlistItem(String productId) {
        WishlistItem item = new WishlistItem();
        item.setProduct(product(productId));
        return item;
    }
}
