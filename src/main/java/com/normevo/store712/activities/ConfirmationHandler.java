package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ConfirmationHandler extends Handler {
    final OrderConfirmationActivity activity;

    ConfirmationHandler(OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only request code 27, the order-details list reply, is handled. All other messages are ignored.
        switch (msg.what) {
            case 27:
                activity.handleItemsResponse(msg);
                break;
        }
    }
}
