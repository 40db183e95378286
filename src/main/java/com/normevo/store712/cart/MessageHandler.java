/*
 * Routes messages posted to MoreFragment's handler to its static deliver methods by their what
 * code; codes other than 8, 11, 23, 34 and 38 are dropped.
 */
package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Built with Handler's no-argument constructor, so it must be created on a thread that has a
 * Looper, and messages run on that thread.
 */
@SuppressLint("HandlerLeak")
class MessageHandler extends Handler {

    final MoreFragment owner;

    MessageHandler(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case 8:
                MoreFragment.deliverConfigResponse(owner, message);
                break;

            case 11:
                MoreFragment.deliverInfoResponse(owner, message);
                break;

            // ConfirmClickListener and LogoutConfirmListener also pass 23 as the code to
            // sendRequest.
            case 23:
                MoreFragment.deliverLoginResponse(owner, message);
                break;

            case 34:
                MoreFragment.deliverSettingsResponse(owner, message);
                break;

            case 38:
                MoreFragment.deliverMoreResponse(owner, message);
                break;

            default:
                break;
        }
    }
}
