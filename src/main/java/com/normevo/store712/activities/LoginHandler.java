/*
 * Sends replies for LoginActivity by msg.what: code 8 goes to handleLoginResult, code 9 goes to
 * handleCartResult, and any other code is ignored.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 8:
                activity.handleLoginResult(msg);
                break;

            case 9:
                activity.handleCartResult(msg);
                break;
        }
    }
}
