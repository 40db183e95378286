package com.normevo.store712.activities;

import android.view.View;

class ConfirmationActionListener implements View.OnClickListener {
    final OrderConfirmationActivity activity;

    ConfirmationActionListener(OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The toolbar arrow acts like Back: the selected address goes back to the caller.
        activity.returnSelectedAddress();
    }
}
