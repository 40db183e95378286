/*
 * Click listener for the guest login screen whose onClick does nothing. Attaching it makes a view
 * clickable, and a tap on it then has no effect.
 */
package com.normevo.store712.activities;

import android.view.View;

/***
 * OnClickListener definition for guest login.
 *
 *
 */
class GuestLoginNoOpClickListener implements View.OnClickListener {
    final GuestLoginActivity activity;

    GuestLoginNoOpClickListener(GuestLoginActivity guestLoginActivity) {
        activity = guestLoginActivity;
    }

    @Override
    public void onClick(View v) {

    }

}
