/*
 * Converts store API JSON into the base library's model objects and builds request bodies from
 * them. Every converter reads scalar fields through text() and arrays through items() and
 * strings(), so absent or null fields become empty strings, zeros or empty lists rather than
 * exceptions. product() composes image() and variant(), cartLine() composes product(), and
 * category() and paymentMethod() recurse over their children. All methods are static and keep no
 * state.
 */
package ecommerce.plobalapps.shopify.common;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.BannerModel;
import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.model.ImageModel;
import plobalapps.android.baselib.model.OrderDetail;
import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.model.WishlistItem;
import plobalapps.android.baselib.models.CartItemModel;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.FilterModel;
import plobalapps.android.baselib.models.PaymentMethod;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.SortOption;
import plobalapps.android.baselib.models.ValueItem;
import plobalapps.android.baselib.models.Variant;

/**
 * Turns the store API's JSON into the base library's models, and the app's models back into
 * request JSON.
 */
final class Models {

    private Models() {
    }

    /**
     * Collects only the object entries of the named array and skips any other element type. A null
     * parent or an absent array gives an empty list. The returned objects are the parsed instances
     * themselves, so a caller that edits one also edits the parsed response.
     */
    static ArrayList<JSONObject> items(JSONObject parent, String name) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = parent == null ? null : parent.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                list.add(array.optJSONObject(i));
            }
        }
        return list;
    }

    static ArrayList<String> strings(JSONObject parent, String name) {
        ArrayList<String> list = new ArrayList<String>();
        // Unlike items(), this requires a non-null parent. Every element goes through optString,
        // so non-string entries are turned into text rather than skipped.
        JSONArray array = parent.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** optString without JSON null turning into "null". */
    static String text(JSONObject json, String name) {
        // A null object or a missing key also gives the empty string, so callers test the result
        // with TextUtils.isEmpty and never with null.
        return json == null || json.isNull(name) ? "" : json.optString(name, "");
    }

    static ProductImage image(JSONObject json, int position) {
        ProductImage image = new ProductImage();
        // src wins, and url is used only when src is empty or missing.
        image.setUrl(TextUtils.isEmpty(text(json, "src")) ? text(json, "url") : text(json, "src"));
        // The JSON position is used when present, otherwise the caller's fallback. json must not
        // be null here.
        image.setPosition(json.optInt("position", position));
        return image;
    }

    /**
     * Builds a product together with its images, options and variants. json must not be null,
     * because the optBoolean calls read it directly.
     */
    static Product product(JSONObject json) {
        Product product = new Product();
        product.setId(text(json, "id"));
        product.setTitle(text(json, "title"));
        product.setUrl(text(json, "url"));
        product.setOutOfStock(json.optBoolean("out_of_stock"));
        product.setLoaded(json.optBoolean("loaded"));
        product.setSoldBy(text(json, "sold_by"));
        product.setDescription(text(json, "description_html"));
        product.setSizeChart(text(json, "size_chart"));
        product.setCustomMessage(text(json, "custom_message"));
        ArrayList<ImageModel> images = new ArrayList<ImageModel>();
        for (JSONObject i : items(json, "images")) {
            // images.size() + 1 is evaluated before the add, so the nth image gets n as its
            // fallback position. For example, two images without positions become 1 and 2.
            images.add(image(i, images.size() + 1));
        }
        product.setImages(images);
        ArrayList<ProductOption> options = new ArrayList<ProductOption>();
        for (JSONObject o : items(json, "options")) {
            ProductOption option = new ProductOption();
            option.setId(text(o, "id"));
            option.setName(text(o, "name"));
            option.setValues(strings(o, "values"));
            option.setPosition(o.optInt("position"));
            // The product id was already set from the same json above, so options and variants
            // copy a filled-in id.
            option.setProductId(product.getId());
            options.add(option);
        }
        product.setOptions(options);
        ArrayList<Variant> variants = new ArrayList<Variant>();
        for (JSONObject v : items(json, "variants")) {
            variants.add(variant(v, product.getId()));
        }
        product.setVariants(variants);
        return product;
    }

    /** Each option entry of a variant is named by its value, e.g. "Red". */
    static Variant variant(JSONObject json, String productId) {
        // Numeric fields default to 0 and the boolean flags to false when absent. For example, a
        // variant with no sale_price gets a sale price of 0.
        Variant variant = new Variant();
        variant.setId(text(json, "id"));
        variant.setPrice((float) json.optDouble("price", 0));
        variant.setSalePrice((float) json.optDouble("sale_price", 0));
        variant.setCompareAtPrice((float) json.optDouble("compare_at_price", 0));
        variant.setDiscountPercent((float) json.optDouble("discount_percent", 0));
        variant.setQuantity(json.optInt("inventory_quantity"));
        variant.setShippingCharge((float) json.optDouble("shipping_charge", 0));
        variant.setSku(text(json, "sku"));
        variant.setInventoryTracked(json.optBoolean("inventory_tracked"));
        variant.setShippingRequired(json.optBoolean("requires_shipping"));
        ArrayList<String> values = strings(json, "option_values");
        ArrayList<ProductOption> options = new ArrayList<ProductOption>();
        // Each option value becomes an option named by that value, with a 1-based position. For
        // example, ["Red","XL"] gives Red at position 1 and XL at position 2.
        for (int i = 0; i < values.size(); i++) {
            ProductOption option = new ProductOption();
            option.setName(values.get(i));
            option.setPosition(i + 1);
            option.setProductId(productId);
            options.add(option);
        }
        variant.setOptions(options);
        ArrayList<ProductImage> images = new ArrayList<ProductImage>();
        JSONArray positions = json.optJSONArray("image_positions");
        // These images carry only a position and no URL.
        for (int i = 0; positions != null && i < positions.length(); i++) {
            ProductImage image = new ProductImage();
            image.setPosition(positions.optInt(i));
            images.add(image);
        }
        variant.setImages(images);
        return variant;
    }

    static ArrayList<Product> products(JSONObject json, String name) {
        ArrayList<Product> list = new ArrayList<Product>();
        // Every object of the named array becomes a Product. An absent array gives an empty list.
        for (JSONObject p : items(json, name)) {
            list.add(product(p));
        }
        return list;
    }

    /** A cart line as the cart screens read it; a CartItemModel so every cart list type fits. */
    static CartItem cartLine(JSONObject json) {
        CartItemModel item = new CartItemModel();
        item.setId(text(json, "id"));
        // A missing product object is replaced by an empty one. getProduct() is therefore never
        // null, and its variant list is empty in that case.
        item.setProduct(product(json.optJSONObject("product") != null ? json.optJSONObject("product") : new JSONObject()));
        item.setProductId(text(json, "product_id"));
        item.setVariantId(text(json, "variant_id"));
        // Without variant_index the default of -1 triggers a lookup by variant id, and index < 0
        // stops the loop at the first match. For example, variant_id "b" against variants a, b, c
        // gives index 1. When nothing matches, Math.max turns -1 into 0. text() never returns
        // null, so equals is called on a string.
        int index = json.optInt("variant_index", -1);
        for (int i = 0; index < 0 && i < item.getProduct().getVariants().size(); i++) {
            if (item.getVariantId().equals(item.getProduct().getVariants().get(i).getId())) {
                index = i;
            }
        }
        item.setVariantIndex(Math.max(index, 0));
        // A missing quantity becomes 0.
        item.setQuantity(json.optInt("quantity"));
        return item;
    }

    /**
     * A category or a collection (which has no children). Collections open a product list, so
     * their type is the category type.
     */
    static CategoryModel category(JSONObject json, String categoryType) {
        CategoryModel category = new CategoryModel();
        // Only entries that have a children key take their own type. Entries without one, such as
        // collections, take categoryType.
        String type = json.has("children") ? text(json, "type") : categoryType;
        // For an entry that names a product_id, the product's id becomes the category id.
        category.setId(entryId(json));
        category.setCategoryId(text(json, "parent_id"));
        category.setTitle(text(json, "title"));
        category.setType(type);
        category.setUrl(text(json, "url"));
        category.setSortOrder(text(json, "sort_order"));
        ArrayList<CategoryModel> children = new ArrayList<CategoryModel>();
        for (JSONObject c : items(json, "children")) {
            // The recursive call passes categoryType on unchanged, so every childless entry at any
            // depth gets the same type.
            children.add(category(c, categoryType));
        }
        category.setChildren(children);
        return category;
    }

    /** The product's id for an entry that opens a product, else the entry's own id. */
    private static String entryId(JSONObject json) {
        // An empty, missing or null product_id all fall back to the entry's own id.
        return !TextUtils.isEmpty(text(json, "product_id")) ? text(json, "product_id") : text(json, "id");
    }

    static BannerModel banner(JSONObject json, String categoryType) {
        BannerModel banner = new BannerModel();
        banner.setId(entryId(json));
        banner.setTitle(text(json, "title"));
        banner.setType(text(json, "type"));
        banner.setUrl(text(json, "url"));
        banner.setLink(text(json, "link"));
        // image and category are set only when those objects exist; otherwise the banner keeps the
        // model's defaults.
        if (json.optJSONObject("image") != null) {
            // Position 1 is only a fallback, used when the image object has no position of its
            // own.
            banner.setImage(image(json.optJSONObject("image"), 1));
        }
        if (json.optJSONObject("category") != null) {
            banner.setCategoryModel(category(json.optJSONObject("category"), categoryType));
        }
        return banner;
    }

    static ArrayList<OrderDetail> orderDetails(JSONObject json, String shippingName) {
        ArrayList<OrderDetail> rows = new ArrayList<OrderDetail>();
        for (JSONObject r : items(json, "order_details")) {
            OrderDetail row = new OrderDetail();
            // Rows of kind "shipping" take the caller's name instead of the server's name.
            row.setName("shipping".equals(text(r, "kind")) ? shippingName : text(r, "name"));
            row.setValue((float) r.optDouble("value", 0));
            // added_to_total defaults to true, so a row without that flag counts as positive.
            row.setPositive(r.optBoolean("added_to_total", true));
            rows.add(row);
        }
        return rows;
    }

    static Address address(JSONObject json) {
        Address address = new Address();
        address.setId(text(json, "id"));
        address.setName(text(json, "name"));
        address.setMobile(text(json, "mobile"));
        address.setAddressLine1(text(json, "address1"));
        address.setAddressLine2(text(json, "address2"));
        // City and state are always joined with ", ", even when one of them is empty. For example,
        // city "Springfield" with no state gives "Springfield, ".
        address.setAddressLine3(text(json, "city") + ", " + text(json, "state"));
        address.setAddressLine4(text(json, "country"));
        // The single address field adds address2 only when it is non-empty, which avoids a
        // trailing ", ".
        address.setAddress(TextUtils.isEmpty(text(json, "address2")) ? text(json, "address1")
                : text(json, "address1") + ", " + text(json, "address2"));
        address.setCity(text(json, "city"));
        address.setState(text(json, "state"));
        address.setCountry(text(json, "country"));
        address.setPincode(text(json, "pincode"));
        return address;
    }

    /** The address's fields, or only its id when byId and it is a saved one. */
    static JSONObject addressBody(Address address, boolean byId) throws JSONException {
        JSONObject body = new JSONObject();
        // A saved address (one with a non-empty id) is sent as {"address_id": id} and nothing
        // else. An address without an id falls through to the full body even when byId is true.
        if (byId && !TextUtils.isEmpty(address.getId())) {
            return body.put("address_id", address.getId());
        }
        body.put("name", address.getName());
        body.put("mobile", address.getMobile());
        // The edit screen's one street field holds both lines, as address() joins them.
        body.put("address1", address.getAddress());
        // address2 is always sent empty, because address1 already carries the joined street text.
        body.put("address2", "");
        body.put("city", address.getCity());
        body.put("state", address.getState());
        body.put("country", address.getCountry());
        body.put("pincode", address.getPincode());
        return body;
    }

    static ArrayList<WishlistItem> wishlist(JSONObject json) {
        ArrayList<WishlistItem> list = new ArrayList<WishlistItem>();
        // Each product of the "products" array is wrapped in its own WishlistItem.
        for (Product p : products(json, "products")) {
            WishlistItem item = new WishlistItem();
            item.setProduct(p);
            list.add(item);
        }
        return list;
    }

    static SortOption sortOption(JSONObject json) {
        SortOption option = new SortOption();
        option.setTitle(text(json, "title"));
        option.setSortKey(text(json, "sort_key"));
        option.setOrderField(text(json, "order_field"));
        option.setOrderDirection(text(json, "order_direction"));
        option.setValue(text(json, "value"));
        return option;
    }

    static FilterModel filter(JSONObject json) {
        FilterModel filter = new FilterModel();
        filter.setName(text(json, "name"));
        ArrayList<ValueItem> values = new ArrayList<ValueItem>();
        for (JSONObject v : items(json, "values")) {
            ValueItem value = new ValueItem();
            value.setName(text(v, "name"));
            // A value without a selected flag counts as not selected.
            value.setSelected(v.optBoolean("selected"));
            values.add(value);
        }
        filter.setValues(values);
        return filter;
    }

    static PaymentMethod paymentMethod(JSONObject json) {
        PaymentMethod method = new PaymentMethod();
        method.setId(text(json, "id"));
        method.setName(text(json, "name"));
        ArrayList<PaymentOption> children = new ArrayList<PaymentOption>();
        for (JSONObject c : items(json, "children")) {
            // Children are converted by the same method to any depth. Adding them to a
            // PaymentOption list means a PaymentMethod is used as a PaymentOption.
            children.add(paymentMethod(c));
        }
        method.setChildren(children);
        return method;
    }
}
