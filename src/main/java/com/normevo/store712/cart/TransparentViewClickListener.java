/*
 * Consumes clicks on the overlay with an empty handler; registering a click listener makes the
 * view clickable, so taps stop here instead of reaching the views below.
 */
package com.normevo.store712.cart;

import android.view.View;

/**
 * Swallows taps on the overlay that covers the cart while a request runs.
 */
class TransparentViewClickListener implements View.OnClickListener {

    final CartFragment cartFragment;

    TransparentViewClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View view) {
    }
}
