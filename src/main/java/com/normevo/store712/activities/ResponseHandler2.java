/*
 * Dispatches messages to EditAddressActivity on the handler's thread, chosen by message code. Code
 * 22 goes to handleLocationResponse and code 25 to handleAddressResponse; all other codes are
 * dropped.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ResponseHandler2 extends Handler {
    final EditAddressActivity activity;

    ResponseHandler2(EditAddressActivity editAddressActivity) {
        activity = editAddressActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 22:
                activity.handleLocationResponse(message);
                return;
            case 25:
                activity.handleAddressResponse(message);
                return;
            default:
                return;
        }
    }
}
