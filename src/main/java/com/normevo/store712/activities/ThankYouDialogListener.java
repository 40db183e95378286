/*
 * Dialog handler that ends the bank-details flow. It sends the payment amount and order id, read
 * from the host's activity, to the thank-you screen. The current activity is finished before the
 * new one starts, so Back does not return to it.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.normevo.store712.R;

class ThankYouDialogListener implements DialogInterface.OnClickListener {
    final ConfirmBankDetailsListener host;

    ThankYouDialogListener(ConfirmBankDetailsListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(host.activity, ThankYouActivity.class);
        intent.putExtra("payment_amount", host.activity.paymentAmount);
        intent.putExtra("orderId", host.activity.orderId);
        host.activity.finish();
        host.activity.startActivity(intent);
        host.activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
