/*
 * Submits the payment choice. With no mode selected it shows a toast asking for one. With a mode
 * selected but no connection it shows an alert. Otherwise it passes the selected PaymentOption to
 * sendRegisterRequest. The selection check comes first, so an offline user with no choice sees the
 * toast, not the alert.
 */
package com.normevo.store712.activities;

import android.view.View;

import com.normevo.store712.R;

class PaymentSubmitClickListener implements View.OnClickListener {
    final PaymentOptionsActivity activity;

    PaymentSubmitClickListener(PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.paymentModeAdapter.selectedPosition != -1) {
            if (activity.connectionDetector.isConnected()) {
                activity.sendRegisterRequest(activity.paymentModeAdapter.items
                        .get(activity.paymentModeAdapter.selectedPosition));
            } else
                activity.showAlert(activity.getResources()
                        .getString(R.string.check_internet));
        } else
            activity.showToast(activity.getResources().getString(
                    R.string.select_payment_mode));
    }
}
