/*
 * Main-thread handler that passes replies to request 8 on to EditProfileActivity and ignores every
 * other message code.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class EditProfileHandler extends Handler {
    final EditProfileActivity activity;

    EditProfileHandler(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 8) {
            activity.handleProfileResponse(msg);
        }
    }
}
