/*
 * Starts LoginActivity from the login option screen for a result under request code 201, so the
 * option screen's onActivityResult receives how login ended.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

class OpenLoginClickListener implements View.OnClickListener {
	final LoginOptionActivity activity;

	OpenLoginClickListener(LoginOptionActivity loginOptionActivity) {
		activity = loginOptionActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(),
				LoginActivity.class);
		activity.startActivityForResult(intent, 201);
	}

}
