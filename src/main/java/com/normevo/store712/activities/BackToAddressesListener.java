/*
 * Returns from order confirmation to the address list. It starts the addresses screen and finishes
 * the confirmation screen, so that screen is no longer on the back stack behind the list.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

class BackToAddressesListener implements View.OnClickListener {
    final OrderConfirmationActivity activity;

    BackToAddressesListener(OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MyAddressesActivity.class);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
