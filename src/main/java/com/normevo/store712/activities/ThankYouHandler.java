package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ThankYouHandler extends Handler {
	
	final ThankYouActivity activity;
	
	ThankYouHandler(ThankYouActivity activity){
		this.activity= activity;
	}

	/**
	 * Code 28 goes to the payment result and 17 to order tracking; any other code is dropped.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			activity.handleTrackOrderResult(msg);
			break;
		case 28:			
			activity.handlePaymentResult(msg);
			break;
		default:
			break;
		}
	}

}
