/*
 * Opens the exchange-order screen from the orders list with a left-in, right-out slide. This is
 * the reverse direction of the same navigation from order details.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

class ExchangeOrderClickListener implements View.OnClickListener {
    final MyOrdersActivity activity;

    ExchangeOrderClickListener(MyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext().getApplicationContext(), ExchangeOrderActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
