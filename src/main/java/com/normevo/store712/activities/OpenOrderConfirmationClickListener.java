package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

class OpenOrderConfirmationClickListener implements View.OnClickListener {
	final LoginOptionActivity activity;

	OpenOrderConfirmationClickListener(LoginOptionActivity loginOptionActivity) {
		activity = loginOptionActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(),
				OrderConfirmationActivity.class);
		activity.startActivity(intent);
		// The option screen is finished, so back from order confirmation skips it.
		activity.finish();
	}

}
