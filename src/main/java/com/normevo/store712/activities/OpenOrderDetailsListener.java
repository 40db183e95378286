/*
 * Opens the order details screen from the orders list with a left-in, right-out slide. The intent
 * is built on the application context, started from the activity, and carries no extras.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

class OpenOrderDetailsListener implements View.OnClickListener {
    final MyOrdersActivity activity;

    OpenOrderDetailsListener(MyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext().getApplicationContext(), MyOrdersDetailsActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
