/*
 * A serializable holder for one form input, with four string fields that all start null. Name is
 * the key the typed value is sent under, and label is the text shown to the user.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * One input of a server-defined form (login, register, guest): the key it is sent under, the
 * label shown, the input type and the value typed.
 */
public class FormField implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String label;
    private String type;
    /**
     * Stays null until the user's input is stored with setValue, so an untouched field has no
     * value to send.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
