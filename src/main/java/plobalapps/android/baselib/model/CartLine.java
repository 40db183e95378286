/*
 * Exposes the one value the order confirmation needs from a line, its quantity, so counting does
 * not depend on CartItem.
 */
package plobalapps.android.baselib.model;

/**
 * A cart line as the order confirmation counts it. Implemented by CartItem.
 */
public interface CartLine {
    int getQuantity();
}
