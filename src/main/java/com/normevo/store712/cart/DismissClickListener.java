/*
 * Closes the dialog whose button was pressed, whichever button it was; MoreFragment uses it as a
 * confirm dialog's cancel action.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final MoreFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    DismissClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }
}
