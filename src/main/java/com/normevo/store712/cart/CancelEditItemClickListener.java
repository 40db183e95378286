/*
 * Closes the quantity edit dialog and leaves the cart item and its quantity as they were.
 */
package com.normevo.store712.cart;

import android.view.View;

class CancelEditItemClickListener implements View.OnClickListener {

    final EditCartItemDialog dialog;

    CancelEditItemClickListener(EditCartItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
