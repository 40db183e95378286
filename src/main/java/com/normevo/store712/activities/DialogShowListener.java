/*
 * Wires the rate and exit buttons of a shown dialog to their own click listeners.
 */
package com.normevo.store712.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class DialogShowListener implements DialogInterface.OnShowListener {
	
	final SplashActivity activity;
	final AlertDialog dialog;
	
	DialogShowListener(SplashActivity activity,AlertDialog dialog){
		this.activity= activity;
		this.dialog = dialog;
	}
	@Override
	public void onShow(DialogInterface dialogInterface) {
		// Buttons exist only once the dialog is shown; setting their listeners directly also
		// replaces the dialog's default dismiss-on-click behavior.
		Button rateButton = dialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		Button exitButton = dialog
				.getButton(AlertDialog.BUTTON_NEGATIVE);

		rateButton.setOnClickListener(new RateAppClickListener(this));

		exitButton.setOnClickListener(new ExitAppClickListener(this));
	}
	
	
}
