/*
 * Opens the address editor from order confirmation with no address extra. The confirmation screen
 * stays on the back stack, so leaving the editor comes back to it.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

class ConfirmationEditAddressListener implements View.OnClickListener {
    final OrderConfirmationActivity activity;

    ConfirmationEditAddressListener(OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
