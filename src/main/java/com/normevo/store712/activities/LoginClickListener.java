/*
 * Sends a click on any view it is attached to into LoginActivity.attemptLogin, the same call that
 * the keyboard Done action makes in LoginEditorActionListener.
 */
package com.normevo.store712.activities;

import android.view.View;

/***
 * OnClickListener definition for logging in.
 *
 *
 */
class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptLogin();
    }
}
