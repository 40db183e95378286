/*
 * Constants only; the private constructor keeps the class from being instantiated.
 */
package com.normevo.store712.activities;

/**
 * Request ids used as switch labels.
 */
final class Globals {

    /** The wishlist add/remove request (10) whose reply refreshes a product row. */
    static final int REQUEST_ID_UPDATE_ITEM = 10;

    private Globals() {
    }
}
