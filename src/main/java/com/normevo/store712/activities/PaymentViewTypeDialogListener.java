/*
 * Dialog handler that requests the view type of one payment option. It shows the progress dialog,
 * then sends request 26 carrying the stored PaymentOption under the get_view_type key, with the
 * same string as the TAG. Failures are reported through ErrorReportTask.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.normevo.store712.R;

import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.common.ErrorReportTask;

class PaymentViewTypeDialogListener implements DialogInterface.OnClickListener {
    final PaymentOptionsActivity activity;
    /**
     * The option captured when the dialog was built; it becomes the request's payload.
     */
    final PaymentOption viewItem;

    PaymentViewTypeDialogListener(PaymentOptionsActivity activity, PaymentOption viewItem) {
        this.activity = activity;
        this.viewItem = viewItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.progressDialog.setTitle("Loading..");
            activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
            activity.progressDialog.show();
            Bundle b = new Bundle();
            b.putSerializable(activity.getResources().getString(R.string.get_view_type), viewItem);
            b.putString("TAG", activity.getResources().getString(R.string.get_view_type));
            // Request code 26 is also used for loading the payment options list; the two requests
            // differ in their TAG value and payload.
            activity.sendRequest(26, b);
        } catch (Exception e) {
            new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
