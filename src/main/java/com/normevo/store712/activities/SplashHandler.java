/*
 * Main-thread handler for splash replies: code 1 goes to the init response, 41 to the analytics
 * response, and others to the default Handler.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:

			activity.handleInitResponse(msg);
			break;

		case 41:
			activity.handleAnalyticsResponse(msg);
			break;
		default:
			super.handleMessage(msg);
		}

	}
}
