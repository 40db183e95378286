/*
 * Holds one cart line's data as plain fields behind getters and setters. It implements CartLine so
 * the order confirmation can count it through getQuantity alone. It is Serializable, and so is the
 * Product it carries, through ProductModel.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

import plobalapps.android.baselib.models.Product;

/**
 * One cart line: the product, the chosen variant (by id and by index into the product's
 * variants) and the quantity. In an availability list the quantity is the most that can be had.
 */
public class CartItem implements CartLine, Serializable {
    /**
     * Fixed so serialized copies stay readable while the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private Product product;
    private String productId;
    private String variantId;
    /**
     * Stored apart from variantId and never derived from it, so whoever sets one must keep the
     * other pointing at the same entry of product.getVariants().
     */
    private int variantIndex;
    /**
     * Defaults to 0 until setQuantity is called; nothing here checks that it is positive.
     */
    private int quantity;
    private int position;
    private boolean outOfStock;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public int getVariantIndex() {
        return variantIndex;
    }

    public void setVariantIndex(int variantIndex) {
        this.variantIndex = variantIndex;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }
}
