/*
 * Handler tied to a FilterActivity2 that runs on the looper it was created on; its switch on
 * msg.what has no cases, so handleMessage takes no action for any message.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class FilterHandler extends Handler {

	final FilterActivity2 activity;

	FilterHandler(FilterActivity2 filterActivity2) {
		activity = filterActivity2;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		}
	}

}
