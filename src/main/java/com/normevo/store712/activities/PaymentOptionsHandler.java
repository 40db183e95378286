/*
 * Routes replies arriving on the main thread to PaymentOptionsActivity: a message with what 26
 * goes to handlePaymentResult along with the activity, and any other code is ignored.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") class PaymentOptionsHandler extends Handler {
  final PaymentOptionsActivity activity;

  PaymentOptionsHandler(PaymentOptionsActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 26:
        PaymentOptionsActivity.handlePaymentResult(activity, msg);
        break;
    }
  }
}
