/*
 * Dismisses the dialog passed in at construction when the header view is clicked, so each dialog
 * needs its own listener instance bound to it.
 */
package com.normevo.store712.cart;

import android.app.Dialog;
import android.view.View;

/**
 * The header button of the "cart was updated" dialog, which cannot be cancelled otherwise: closes
 * it.
 */
class UpdateDialogHeaderListener implements View.OnClickListener {

    final CartFragment cartFragment;
    final Dialog dialog;

    UpdateDialogHeaderListener(CartFragment cartFragment, Dialog dialog) {
        this.cartFragment = cartFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
