/*
 * Moves from order confirmation to payment options. It forwards the Address this screen received
 * under the add key and the activity's cartItems under the list key. The address is passed on as
 * received, including null when the incoming intent had none.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.model.Address;

class PaymentOptionsNavListener implements View.OnClickListener {
    final OrderConfirmationActivity activity;

    PaymentOptionsNavListener(OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Address address = (Address) activity.getIntent()
                .getSerializableExtra(activity.getString(R.string.add));
        Intent intent = new Intent(activity.getApplicationContext(), PaymentOptionsActivity.class);
        intent.putExtra(activity.getString(R.string.add), address);
        intent.putExtra(activity.getString(R.string.list),
                activity.cartItems);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
