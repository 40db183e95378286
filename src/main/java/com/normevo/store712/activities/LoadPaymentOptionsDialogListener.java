/*
 * Dialog handler that retries loading payment options. When online, it shows the progress dialog,
 * sends request 26 tagged with the list string and closes the dialog. When offline, it shows an
 * alert and leaves the dialog open.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.normevo.store712.R;

class LoadPaymentOptionsDialogListener implements DialogInterface.OnClickListener {
    final PaymentOptionsActivity activity;

    LoadPaymentOptionsDialogListener(PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.connectionDetector.isConnected()) {
            activity.progressDialog.setTitle(activity.getResources().getString(R.string.loading_payment_options));
            activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
            activity.progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putSerializable("TAG", activity.getResources().getString(R.string.list));
            activity.sendRequest(26, bundle);
            // The dialog is cancelled only after the request has been sent, so an offline tap
            // keeps it open for another try.
            dialog.cancel();
        } else
            activity.showAlert(activity.getResources().getString(R.string.internet_unavailble));
    }
}
