/*
 * Holds one category or collection node together with its subtree. The children list holds the
 * nested nodes, and each child's categoryId names its parent. getChildren and getSubCategories
 * return the same list object, so a change made through one shows through the other.
 */
package plobalapps.android.baselib.models;

import java.util.ArrayList;

/**
 * A category or collection. type says what a tap opens (category, sub categories, product,
 * webview); categoryId is the parent's id; sortOrder is the default sort. The children are also
 * read as the sub categories.
 */
public class CategoryModel extends Category {
    private static final long serialVersionUID = 1L;

    private String id;
    private String categoryId;
    private String title;
    /**
     * Only the text stored here decides what a tap opens; nothing in this class checks it against
     * a known set.
     */
    private String type;
    private String url;
    /**
     * Stored as text and compared with SortTypeModel sort keys to choose the list's starting sort.
     */
    private String sortOrder;
    /**
     * Starts empty, so a leaf answers both getters with an empty list; setChildren replaces the
     * list that both return.
     */
    private ArrayList<CategoryModel> children = new ArrayList<CategoryModel>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ArrayList<CategoryModel> getChildren() {
        return children;
    }

    public ArrayList<CategoryModel> getSubCategories() {
        return children;
    }

    public void setChildren(ArrayList<CategoryModel> children) {
        this.children = children;
    }
}
