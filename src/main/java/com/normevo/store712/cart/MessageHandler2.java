package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class MessageHandler2 extends Handler {
    final CheckoutWebFragment owner;

    MessageHandler2(CheckoutWebFragment paramCheckoutWebFragment) {
        this.owner = paramCheckoutWebFragment;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                return;
            case 16:
                this.owner.handleResponse(paramMessage);
                return;

        }
    }
}
