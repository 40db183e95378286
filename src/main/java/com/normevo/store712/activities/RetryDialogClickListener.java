/*
 * Dialog button handler that retries loading the app configuration through fetchAppConfig,
 * ignoring which button was pressed.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;
	
	RetryDialogClickListener(SplashActivity activity){
		this.activity= activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.fetchAppConfig();
	}

}
