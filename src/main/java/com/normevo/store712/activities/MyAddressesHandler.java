package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class MyAddressesHandler extends Handler {
    final MyAddressesActivity activity;

    MyAddressesHandler(MyAddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Routes by request code. 22 carries the address config, list and add (pincode) replies,
        // and 31 the cart validation. Other codes are ignored.
        switch (msg.what) {
            case 31:
                activity.handleValidateResponse(msg);
                break;
            case 22:
                activity.handleServerMessage(msg);
                break;
        }
    }
}
