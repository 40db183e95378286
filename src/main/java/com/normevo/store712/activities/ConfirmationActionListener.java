package com.normevo.store712.activities;

import android.view.View;

class ConfirmationActionListener implements View.OnClickListener {
    final OrderConfirmationActivity activity;

    ConfirmationActionListener(OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only starts and binds the activity's service. The reply arrives later through the
        // handler.
        activity.startAndBindService();
    }
}
