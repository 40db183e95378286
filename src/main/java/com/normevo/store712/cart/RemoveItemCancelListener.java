/*
 * Leaves the cart untouched when the remove dialog's cancel button is pressed: the click handler
 * is empty, and the dialog button's own dismissal closes the dialog.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;

/**
 * Cancel in the remove dialog; the row stays and the dialog just closes.
 */
class RemoveItemCancelListener implements DialogInterface.OnClickListener {

    final CartFragment cartFragment;

    RemoveItemCancelListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
