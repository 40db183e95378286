/*
 * Keeps all data in static fields, so every instance, whether it comes from this getInstance or
 * from a subclass's, reads and writes one copy per process. Setters store the caller's list
 * reference as it is, so later changes to that list show through the getters. A null that is set
 * is returned as null by every getter except getCollections and getOffers.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.model.OrderDetailItem;
import plobalapps.android.baselib.model.WishlistItem;
import plobalapps.android.baselib.models.Category;
import plobalapps.android.baselib.models.ProductModel;

/**
 * The shared in-memory store of the app's data: the cart, the wishlist, the category browser
 * with its paging flags, the home banners, and the hand-overs between screens (validate list,
 * selected address, order-detail rows). The state is static, so CartManager, CartStore and
 * DataStore, which extend this class, read and write the same data.
 */
public class DataManager {

    /**
     * Only this class's getInstance sets this field; subclasses keep their own instance field but
     * share the static data below.
     */
    private static DataManager instance;

    private static ArrayList<CartItem> cartItems = new ArrayList<CartItem>();
    /**
     * validateList, selectedAddress and orderDetailItems start as null and stay null until they
     * are set.
     */
    private static ArrayList<CartItem> validateList;
    private static Address selectedAddress;
    private static ArrayList<OrderDetailItem> orderDetailItems;
    private static ArrayList<WishlistItem> wishlist = new ArrayList<WishlistItem>();
    private static boolean refreshRequired;
    private static ArrayList<Category> categories = new ArrayList<Category>();
    private static boolean pagingEnabled;
    private static boolean categoriesLoaded;
    private static boolean collectionsLoaded;
    private static ArrayList<Banner> collections = new ArrayList<Banner>();
    private static ArrayList<Banner> offers = new ArrayList<Banner>();

    protected DataManager() {
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** Raw list of CartItem: callers read it as CartItem and as CartItemModel lists. */
    public ArrayList getCartItems() {
        return cartItems;
    }

    /**
     * Stores the reference as given, so passing null makes getCartItems return null.
     */
    public void setCartItems(ArrayList<CartItem> items) {
        cartItems = items;
    }

    public ArrayList<CartItem> getValidateList() {
        return validateList;
    }

    public void setValidateList(ArrayList<CartItem> list) {
        validateList = list;
    }

    public static Address getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * This setter is static, so callers reach it without an instance, as the login-option test
     * does before it continues to the order confirmation.
     */
    public static void setSelectedAddress(Address address) {
        selectedAddress = address;
    }

    public void setOrderDetailItems(ArrayList<OrderDetailItem> items) {
        orderDetailItems = items;
    }

    public ArrayList<WishlistItem> getWishlist() {
        return wishlist;
    }

    public void setWishlist(ArrayList<WishlistItem> list) {
        wishlist = list;
    }

    /** The index in the wishlist of the item holding a product with this product's id, or -1. */
    public int getWishlistIndex(ProductModel product) {
        // A null product, product id or wishlist gives -1 without scanning.
        if (product == null || product.getId() == null || wishlist == null) {
            return -1;
        }
        for (int i = 0; i < wishlist.size(); i++) {
            WishlistItem item = wishlist.get(i);
            // Null entries and entries without a product are skipped; ids are compared with
            // equals, so case matters, and when ids repeat the first match wins.
            if (item != null && item.getProduct() != null
                    && product.getId().equals(item.getProduct().getId())) {
                return i;
            }
        }
        return -1;
    }

    public boolean isRefreshRequired() {
        return refreshRequired;
    }

    public void setRefreshRequired(boolean required) {
        refreshRequired = required;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> list) {
        categories = list;
    }

    /** Whether the category browser loads further pages as it scrolls. */
    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    /**
     * Reads the same flag as isPagingEnabled.
     */
    public boolean isPaginationEnabled() {
        return pagingEnabled;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /** Whether the last page of categories (request 39) has been loaded. */
    public boolean isPageRequestDone() {
        return categoriesLoaded;
    }

    /**
     * Reads the same flag as isPageRequestDone, so setCategoriesLoaded sets both.
     */
    public boolean isCategoriesLoaded() {
        return categoriesLoaded;
    }

    public void setCategoriesLoaded(boolean loaded) {
        categoriesLoaded = loaded;
    }

    /** Whether the last page of collections (request 40) has been loaded. */
    public boolean isCollectionRequestDone() {
        return collectionsLoaded;
    }

    /**
     * Reads the same flag as isCollectionRequestDone, so setCollectionsLoaded sets both.
     */
    public boolean isCollectionsLoaded() {
        return collectionsLoaded;
    }

    public void setCollectionsLoaded(boolean loaded) {
        collectionsLoaded = loaded;
    }

    /** The home collection banners; never null. */
    public ArrayList<Banner> getCollections() {
        // When the field is null, a new empty list is returned on each call, so adding items to it
        // stores nothing.
        return collections != null ? collections : new ArrayList<Banner>();
    }

    public void setCollections(ArrayList<Banner> list) {
        collections = list;
    }

    /** The home offer banners; never null. */
    public ArrayList<Banner> getOffers() {
        // Follows the same null rule as getCollections.
        return offers != null ? offers : new ArrayList<Banner>();
    }

    public void setOffers(ArrayList<Banner> list) {
        offers = list;
    }
}
