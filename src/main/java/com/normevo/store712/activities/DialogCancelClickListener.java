/*
 * Dialog button listener whose click only cancels the dialog, closing it with no further action on
 * the product details screen.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final ProductDetailsActivity activity;

    DialogCancelClickListener(final ProductDetailsActivity activity) {
        this.activity  = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
};
