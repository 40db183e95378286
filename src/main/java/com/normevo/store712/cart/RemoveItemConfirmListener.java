/*
 * Removes one cart row when the remove dialog is confirmed, by handing the fragment the position
 * fixed at construction, which reflects the list as it was when the dialog was built.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;

/**
 * Yes in the remove dialog removes the position captured when the dialog opened.
 */
class RemoveItemConfirmListener implements DialogInterface.OnClickListener {

    final CartFragment cartFragment;
    final int position;

    RemoveItemConfirmListener(CartFragment cartFragment, int position) {
        this.cartFragment = cartFragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cartFragment.removeItem(position);
    }
}
