/*
 * Serializable banner data that adds an id, title, type, two link fields and an optional category
 * to the image held by Banner. Each field is a plain value set on its own; none is checked or
 * filled from another.
 */
package plobalapps.android.baselib.model;

import plobalapps.android.baselib.models.CategoryModel;

/**
 * A home or categories-page banner. link is the web URL of collection banners, url that of offer
 * banners; categoryModel is the category a category banner opens.
 */
public class BannerModel extends Banner {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String type;
    private String link;
    private String url;
    /**
     * Java serialization requires CategoryModel to be Serializable itself for a BannerModel that
     * holds a category to serialize.
     */
    private CategoryModel categoryModel;

    /**
     * Overrides with the narrower ImageModel return type, which Java allows because ImageModel
     * must be a subtype of Image; callers holding a BannerModel get an ImageModel without a cast.
     */
    @Override
    public ImageModel getImage() {
        return image;
    }

    public String getId() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    /**
     * Alias of getCategoryModel; both return the same field.
     */
    public CategoryModel getCategory() {
        return categoryModel;
    }

    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }
}
