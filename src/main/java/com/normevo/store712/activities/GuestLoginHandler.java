/*
 * Sends replies for GuestLoginActivity by the "TAG" string in the message bundle. A tag that
 * matches the init resource string, ignoring case, goes to handleInitMessage, and any other tag
 * goes to handleResultMessage. Messages with no bundle or no TAG key are dropped.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.normevo.store712.R;

@SuppressLint("HandlerLeak")
class GuestLoginHandler extends Handler {

    final GuestLoginActivity activity;

    GuestLoginHandler(GuestLoginActivity guestLoginActivity) {
        activity = guestLoginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();

        if (bundle != null) {
            if (bundle.containsKey("TAG")) {
                if (bundle.getString("TAG").equalsIgnoreCase(
                        activity.getResources().getString(R.string.init))) {
                    activity.handleInitMessage(msg);
                } else {
                    activity.handleResultMessage(msg);
                }
            }
        }
    }

}
