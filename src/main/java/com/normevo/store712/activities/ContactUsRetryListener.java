/*
 * Retry button: shows the progress bar, hides the error layout and resends the code 21 contact
 * request, whose reply ContactUsHandler handles.
 */
package com.normevo.store712.activities;

import android.view.View;

class ContactUsRetryListener implements View.OnClickListener {
	final ContactUsActivity activity;

	ContactUsRetryListener(ContactUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.errorLayout.setVisibility(View.GONE);
		activity.sendRequest(21, null);
	}

}
