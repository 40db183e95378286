/*
 * Dialog button handler with an empty body, so a click has no effect beyond what the dialog itself
 * does.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ConfirmBankDetailsListener host;

    NoOpDialogListener(ConfirmBankDetailsListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
