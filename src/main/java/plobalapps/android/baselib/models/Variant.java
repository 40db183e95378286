/*
 * Answers ProductVariant for the cart and VariantModel for product lists from one set of fields,
 * so the two views cannot disagree. Several interface getters share a single field, and the two
 * discount getters are one more such pair. Setting compareAtPrice, for example, changes getMrp,
 * getMrpPrice and getCompareAtPrice together.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.model.ProductVariant;
import plobalapps.android.baselib.model.VariantModel;

/**
 * One variant of a product. The compare-at price is also read as the MRP, the inventory quantity
 * as the quantity, requires-shipping as shipping-applicable. The options hold one entry per option
 * group whose name is the value chosen for this variant (e.g. "Red"), in group order.
 */
public class Variant implements ProductVariant, VariantModel, Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The price returned to both interfaces; salePrice below is a separate field that neither
     * interface reads.
     */
    private float price;
    private float salePrice;
    private float compareAtPrice;
    /**
     * Stored as given, never computed from the prices. A variant priced 80 against a compare-at of
     * 100 reports whatever setDiscountPercent received, not 20 unless 20 was set.
     */
    private float discountPercent;
    /**
     * Defaults to 0 until set, and the cart reads this same 0 through getInventoryQuantity.
     */
    private int quantity;
    /**
     * Per-variant charge passed to the cart as given, with 0 until it is set.
     */
    private float shippingCharge;
    private String sku;
    /**
     * Starts empty and holds one entry per group in the product's group order. Entry i pairs with
     * Product.getOptions() entry i, so a Red, M variant holds entries named "Red" and "M".
     */
    private ArrayList<ProductOption> options = new ArrayList<ProductOption>();
    /**
     * The variant's own images, kept as ProductImage so each carries its position; the list starts
     * empty.
     */
    private ArrayList<ProductImage> images = new ArrayList<ProductImage>();
    /**
     * False until setInCart(true) is called; no other code in this class sets it.
     */
    private boolean inCart;
    /**
     * Defaults to false; the cart reads it through ProductVariant along with the inventory
     * quantity.
     */
    private boolean inventoryTracked;
    private boolean shippingRequired;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    @Override
    public float getCompareAtPrice() {
        return compareAtPrice;
    }

    @Override
    public float getMrp() {
        return compareAtPrice;
    }

    @Override
    public float getMrpPrice() {
        return compareAtPrice;
    }

    public void setCompareAtPrice(float compareAtPrice) {
        this.compareAtPrice = compareAtPrice;
    }

    @Override
    public float getDiscountPercent() {
        return discountPercent;
    }

    @Override
    public float getDiscountPercentage() {
        return discountPercent;
    }

    public void setDiscountPercent(float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public int getInventoryQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public float getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(float shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public ArrayList<ProductOption> getOptions() {
        return options;
    }

    /** The same entries as getOptions(), raw: callers read them as Option and as VariantOption. */
    @Override
    public ArrayList getOptionValues() {
        // Returns the same list object as getOptions, so an edit made through one is seen through
        // the other.
        return options;
    }

    public void setOptions(ArrayList<ProductOption> options) {
        this.options = options;
    }

    public ArrayList<ProductImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<ProductImage> images) {
        this.images = images;
    }

    public boolean isInCart() {
        return inCart;
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }

    @Override
    public boolean isInventoryTracked() {
        return inventoryTracked;
    }

    public void setInventoryTracked(boolean inventoryTracked) {
        this.inventoryTracked = inventoryTracked;
    }

    @Override
    public boolean isShippingRequired() {
        return shippingRequired;
    }

    public boolean isShippingApplicable() {
        return shippingRequired;
    }

    public void setShippingRequired(boolean shippingRequired) {
        this.shippingRequired = shippingRequired;
    }
}
