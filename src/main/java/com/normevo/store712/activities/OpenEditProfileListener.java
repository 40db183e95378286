/*
 * Settings click handler that opens EditProfileActivity; the intent carries no extras, so nothing
 * about the profile is passed along.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

class OpenEditProfileListener implements View.OnClickListener{

	final SettingsActivity activity;
	
	OpenEditProfileListener(SettingsActivity activity){
		
		this.activity= activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(),
				EditProfileActivity.class);
		activity.startActivity(intent);
	}

}
