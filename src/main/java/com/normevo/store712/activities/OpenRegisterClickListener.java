/*
 * Opens LoginRegisterActivity from the login screen for a result under request code 202, the same
 * code the login option screen uses. CLEAR_TOP brings an existing register screen in the task
 * forward instead of adding a copy, and a custom transition is applied afterwards.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

/***
 * {@link View.OnClickListener} for register.
 *
 *
 */
class OpenRegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;

	OpenRegisterClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                LoginRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 202);
        activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
	}
}
