/*
 * Holds the list-level fields of a product, with getProductId and getProductUrl as second names
 * for id and url. Equality and hashing both use only id. So a HashSet or an indexOf lookup finds
 * an earlier loaded product by its id, even when its other fields differ.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

import plobalapps.android.baselib.model.ImageModel;

/**
 * A product as the lists show it. Two products are equal when their ids are, so a product looked
 * up in a list of earlier loaded products is found by id.
 */
public class ProductModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String url;
    /**
     * Both lists start empty, so a new product has no images or variants rather than null.
     */
    private ArrayList<ImageModel> images = new ArrayList<ImageModel>();
    private ArrayList<Variant> variants = new ArrayList<Variant>();
    private boolean outOfStock;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getProductUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public ArrayList<Variant> getVariants() {
        return variants;
    }

    public void setVariants(ArrayList<Variant> variants) {
        this.variants = variants;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null id never equals another product, even one whose id is also null; only the same
        // object matches, through the first check.
        if (!(o instanceof ProductModel) || id == null) {
            return false;
        }
        // After the instanceof test the cast cannot fail, so a Product and a ProductModel that
        // both have id "7" are equal.
        return id.equals(((ProductModel) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and every product with a null id hashes
        // to 0.
        return id != null ? id.hashCode() : 0;
    }
}
