/*
 * One instance serves every row. The position is read from the view's tag at click time and handed
 * to CartFragment.confirmRemoveItem.
 */
package com.normevo.store712.cart;

import android.view.View;

/**
 * The remove icon and text of a cart row: asks before removing the row at the view's Integer tag.
 */
class CartUpdateListener implements View.OnClickListener {

    final CartFragment cartFragment;

    CartUpdateListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View view) {
        cartFragment.confirmRemoveItem((Integer) view.getTag());
    }
}
