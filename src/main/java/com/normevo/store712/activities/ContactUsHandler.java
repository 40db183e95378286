/*
 * Main-thread handler for contact replies: code 21 is passed to the activity and then the progress
 * bar is hidden; other codes go to the default Handler.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class ContactUsHandler extends Handler {
	final ContactUsActivity activity;

	ContactUsHandler(ContactUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 21:
			activity.handleContactResponse(msg);
			activity.progressBar.setVisibility(View.GONE);
			break;

		default:
			super.handleMessage(msg);
		}
	}

}
