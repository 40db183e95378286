/*
 * Dialog button handler that dismisses the dialog and then finishes the payment options screen,
 * leaving the screen instead of retrying.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;

class CancelPaymentDialogListener implements DialogInterface.OnClickListener {
    final PaymentOptionsActivity activity;

    CancelPaymentDialogListener(PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
