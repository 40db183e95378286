package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class MessageHandler extends Handler {

    final MoreFragment owner;

    MessageHandler(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {

        // Cases must match the what codes posted back for the owner's requests; a code with no
        // case here is dropped without any handling.
        switch (message.what) {
            case 8:
                owner.handleError(message);
                break;

            case 11:
                owner.processCheckLogin(message);
                break;

            case 23:
                owner.processAppColorData(message);
                break;

            case 34:
                owner.handleRetry(message);
                break;

            case 38:
                owner.processPaymentRequestData(message);
                break;

            default:
                break;
        }
    }
}
