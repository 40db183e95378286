/*
 * Serves one class for two roles: an option group with its list of values, and a variant's chosen
 * value for one group. In the second role the value lives in name, so getName and getValue read
 * the same field. It implements Option, OptionModel and VariantOption, so each caller sees just
 * the accessor it needs.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

import plobalapps.android.baselib.model.Option;
import plobalapps.android.baselib.model.OptionModel;
import plobalapps.android.baselib.model.VariantOption;

/**
 * A product's option group (name "Size", values ["S", "M"]) or, inside a variant, the value the
 * variant has for one group: then the name is the value ("M"), also read through getValue().
 */
public class ProductOption implements Option, OptionModel, VariantOption, Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Used in the group role. It starts empty, and a variant's entries may leave it empty.
     */
    private ArrayList<String> values = new ArrayList<String>();
    private int position;
    private String productId;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return name;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
