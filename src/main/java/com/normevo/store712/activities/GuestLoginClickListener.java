/*
 * Click listener that sends a tap on any view it is attached to into
 * GuestLoginActivity.submitGuestLogin, whichever view was clicked.
 */
package com.normevo.store712.activities;

import android.view.View;

/***
 * OnClickListener definition for guest login.
 *
 *
 */
class GuestLoginClickListener implements View.OnClickListener {
    final GuestLoginActivity activity;

    GuestLoginClickListener(GuestLoginActivity guestLoginActivity) {
        activity = guestLoginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.submitGuestLogin();
    }

}
