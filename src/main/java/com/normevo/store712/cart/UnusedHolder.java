/*
 * Empty class with only a package-private no-argument constructor and no state.
 */
package com.normevo.store712.cart;

class UnusedHolder {
    UnusedHolder() {
    }
}
