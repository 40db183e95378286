/*
 * Forwards only messages whose what code is 16 to the owning CheckoutWebFragment's handleResponse
 * and drops every other code; it runs on the looper of the thread that created it.
 */
package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class MessageHandler2 extends Handler {
    final CheckoutWebFragment owner;

    MessageHandler2(CheckoutWebFragment checkoutWebFragment) {
        this.owner = checkoutWebFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                return;
            case 16:
                this.owner.handleResponse(msg);
                return;

        }
    }
}
