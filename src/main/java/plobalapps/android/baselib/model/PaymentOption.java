/*
 * Builds a tree of payment options, where each node has an id, a name and its child nodes. A
 * payment mode is a node whose children are its options.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A payment option node; a payment mode holds its options as children.
 */
public class PaymentOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Starts as an empty list, so a leaf reports no children rather than null; a null given to
     * setChildren is stored as it is.
     */
    private ArrayList<PaymentOption> children = new ArrayList<PaymentOption>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, so adding to it changes this node's children.
     */
    public ArrayList<PaymentOption> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<PaymentOption> children) {
        this.children = children;
    }
}
