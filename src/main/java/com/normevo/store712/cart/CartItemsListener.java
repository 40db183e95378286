/*
 * One click handler is shared by every cart row. The row position comes from the clicked view's
 * tag, which must be an Integer or the cast fails.
 */
package com.normevo.store712.cart;

import android.view.View;

/**
 * The edit icon and text of a cart row: opens the quantity dialog for the row at the view's
 * Integer tag.
 */
class CartItemsListener implements View.OnClickListener {

    final CartFragment cartFragment;

    CartItemsListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View view) {
        new EditCartItemDialog(cartFragment, cartFragment, (Integer) view.getTag()).show();
    }
}
