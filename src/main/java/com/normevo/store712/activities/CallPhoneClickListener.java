/*
 * Click handler that dials the contact number, asking for CALL_PHONE first when needed.
 */
package com.normevo.store712.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

class CallPhoneClickListener implements View.OnClickListener {

	final ContactUsActivity activity;

	CallPhoneClickListener(ContactUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Hyphens are stripped before dialing, e.g. "12-34-56" becomes "123456".
		activity.dialNumber = activity.phoneNumber.replaceAll("-", "");

		int permissionCheck = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.CALL_PHONE);

		// Without the grant, this click only raises a permission request with code 1; no call is
		// placed.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(activity,
					new String[] { Manifest.permission.CALL_PHONE }, 1);
		} else {

			activity.makeCall();
		}

	}

}
