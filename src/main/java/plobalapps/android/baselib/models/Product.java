/*
 * Extends ProductModel with the detail-page texts, the option groups and the cart validation
 * results. Through CartLineItem it reports its title as the name and updateMessages as the
 * validation errors, so both views read the same fields.
 */
package plobalapps.android.baselib.models;

import java.util.ArrayList;

/**
 * A full product: its option groups, texts for the details page and, after a cart validation,
 * the messages about what changed. As a validated cart line its name is the title.
 */
public class Product extends ProductModel implements CartLineItem {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and holds one entry per group, such as Size with its values. Each Variant holds
     * one entry per group in the same order.
     */
    private ArrayList<ProductOption> options = new ArrayList<ProductOption>();
    private String description;
    private String customMessage;
    private String sizeChart;
    private String soldBy;
    /**
     * False until setLoaded(true) is called; no other code in this class changes it.
     */
    private boolean loaded;
    /**
     * Null until set, unlike options, so getValidationErrors returns null for a product that was
     * never validated.
     */
    private ArrayList<String> updateMessages;

    /** Raw list of ProductOption groups: callers read it as Option and as ProductOption. */
    public ArrayList getOptions() {
        // Returns the live list without a copy. The raw type lets callers cast entries to Option
        // or ProductOption, and a wrong cast fails only when an entry is read.
        return options;
    }

    public void setOptions(ArrayList<ProductOption> options) {
        this.options = options;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public String getSizeChart() {
        return sizeChart;
    }

    public void setSizeChart(String sizeChart) {
        this.sizeChart = sizeChart;
    }

    public String getSoldBy() {
        return soldBy;
    }

    public void setSoldBy(String soldBy) {
        this.soldBy = soldBy;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public ArrayList<String> getUpdateMessages() {
        return updateMessages;
    }

    public void setUpdateMessages(ArrayList<String> updateMessages) {
        this.updateMessages = updateMessages;
    }

    @Override
    public String getName() {
        // Delegates to ProductModel's title, so a null title gives a null name.
        return getTitle();
    }

    @Override
    public ArrayList<String> getValidationErrors() {
        return updateMessages;
    }
}
