/*
 * Dialog button handler that ignores the click, for buttons that need no action beyond what the
 * dialog itself does.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final ProductDetailsActivity activity;

    NoOpDialogClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {}
}
