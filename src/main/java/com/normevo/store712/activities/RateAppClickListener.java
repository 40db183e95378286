/*
 * Rate button: opens this app's store page, falling back to a web page when no app handles market
 * links.
 */
package com.normevo.store712.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.normevo.store712.R;

class RateAppClickListener implements View.OnClickListener {
	final DialogShowListener dialogListener;
	
	RateAppClickListener(DialogShowListener dialogListener){
		this.dialogListener = dialogListener;
	}
	@Override
	public void onClick(View onClickView) {
		String appPackage = dialogListener.activity.getPackageName();
		try {
			// The market URI targets the current package; ActivityNotFoundException means no
			// installed app can open it.
			dialogListener.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appPackage)));
		} catch (ActivityNotFoundException ex) {
			// The fallback appends the package name to the play_store_base_url resource.
			dialogListener.activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(dialogListener.activity.getString(R.string.play_store_base_url)
							+ appPackage)));
		}
	}

}
