/*
 * Moves from the login option screen to OrderConfirmationActivity, passing
 * DataManager.getSelectedAddress under the key taken from the add string resource. It then
 * finishes the option screen so that back does not return to it.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.utils.DataManager;

class OpenOrderConfirmationClickListener implements View.OnClickListener {
	final LoginOptionActivity activity;

	OpenOrderConfirmationClickListener(LoginOptionActivity loginOptionActivity) {
		activity = loginOptionActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(),
				OrderConfirmationActivity.class);
		// The address chosen last in the address book is the one to confirm.
		intent.putExtra(activity.getString(R.string.add), DataManager.getSelectedAddress());
		activity.startActivity(intent);
		activity.finish();
	}

}
