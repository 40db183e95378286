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
        // Routes by request code. 31 is the address list and 22 is the pincode reply for
        // SelectAddressClickListener. Other codes are ignored.
        switch (msg.what) {
            case 31:
                activity.handleGetAddresses(msg);
                break;
            case 22:
                activity.handlePinCodeResponse(msg);
                break;
        }
    }
}
