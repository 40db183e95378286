/*
 * Dialog button handler for the payment options screen with an empty body, so a click does nothing
 * beyond the dialog's own handling.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;

class NoOpPaymentDialogListener implements DialogInterface.OnClickListener {
    final PaymentOptionsActivity activity;

    NoOpPaymentDialogListener(PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
