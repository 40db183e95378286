/*
 * Opens GuestLoginActivity from the login screen for a result under request code 203. The
 * isFromPlaceOrder extra is added only when the login screen has that flag set.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

/***
 * {@link View.OnClickListener} for guest-login.
 *
 *
 */
class OpenGuestLoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	OpenGuestLoginClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(),
				GuestLoginActivity.class);
        if (activity.isFromPlaceOrder) {
            intent.putExtra("isFromPlaceOrder", true);
        }
        // CLEAR_TOP brings an existing GuestLoginActivity in the task forward and closes the
        // activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 203);
        // This call comes after the start call so that it applies to the transition just started.
        activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
	}
}
