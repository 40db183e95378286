/*
 * Dialog button listener whose click does nothing, leaving only the dialog's own handling of the
 * press.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final CartFragment cartFragment;

    NoOpDialogListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
