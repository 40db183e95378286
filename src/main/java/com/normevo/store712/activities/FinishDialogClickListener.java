/*
 * Dialog button handler that closes the product details activity, whichever button was pressed,
 * because the which argument is ignored.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final ProductDetailsActivity activity;

    FinishDialogClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
