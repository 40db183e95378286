/*
 * Exposes a validated line's name and its change messages; Product answers with its title and its
 * update messages.
 */
package plobalapps.android.baselib.models;

import java.util.ArrayList;

/**
 * A cart line whose item changed on validation, with the messages that say how.
 */
public interface CartLineItem {
    String getName();

    ArrayList<String> getValidationErrors();
}
