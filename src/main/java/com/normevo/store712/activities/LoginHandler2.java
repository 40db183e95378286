/*
 * Routes service replies for the login and register screen by the "TAG" string in the message
 * data. The init tag goes to handleInitResponse and the register tag goes to
 * handleRegisterResponse; both are compared against resource strings, ignoring case. Messages that
 * have no data, no TAG or another tag are dropped.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.normevo.store712.R;

@SuppressLint("HandlerLeak")
class LoginHandler2 extends Handler {
    final LoginRegisterActivity activity;

    LoginHandler2(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null && bundle.containsKey("TAG")) {
            String tag = bundle.getString("TAG");
            if (tag.equalsIgnoreCase(activity.getResources().getString(R.string.init)))
                activity.handleInitResponse(msg);
            else if (tag.equalsIgnoreCase(activity.getResources().getString(R.string.register)))
                activity.handleRegisterResponse(msg);
        }
    }
}
