/*
 * Starts LoginRegisterActivity from the login option screen for a result with request code 202.
 * Unlike the register link on the login screen, it sets no intent flags and no transition.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

class OpenRegisterFromOptionClickListener implements View.OnClickListener {
	final LoginOptionActivity activity;

	OpenRegisterFromOptionClickListener(LoginOptionActivity loginOptionActivity) {
		activity = loginOptionActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(),
				LoginRegisterActivity.class);
		activity.startActivityForResult(intent, 202);
	}

}
