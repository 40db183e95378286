/*
 * Adds nothing to PaymentOption, and its children stay PaymentOption nodes, not PaymentMethod
 * ones.
 */
package plobalapps.android.baselib.models;

import plobalapps.android.baselib.model.PaymentOption;

/**
 * The payment list's name for a payment option.
 */
public class PaymentMethod extends PaymentOption {
    private static final long serialVersionUID = 1L;
}
