/*
 * Dialog button handler that closes the splash activity whichever button was pressed, since which
 * is ignored.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;

class ExitDialogClickListener implements	DialogInterface.OnClickListener {
	
	final SplashActivity activity;
	
	ExitDialogClickListener(SplashActivity activity){
		this.activity= activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
