/*
 * Receives service replies on the main thread for ReviewActivity. Code 1 goes through
 * deliverResponse to the private reply handling, and any other code goes to the base Handler.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") class ReviewMessageHandler extends Handler {
  final ReviewActivity reviewActivity;

  ReviewMessageHandler(ReviewActivity reviewActivity) {
    this.reviewActivity = reviewActivity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
       ReviewActivity.deliverResponse(reviewActivity, msg);
        break;
      default:
        super.handleMessage(msg);
        break;
    }
  }
}
