/*
 * Opens the return-order screen from order details. The intent is built on the application context
 * but started from the activity, so it launches in the activity's task with a right-in, left-out
 * slide.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

class DetailsReturnOrderListener implements View.OnClickListener {
    final MyOrdersDetailsActivity activity;

    DetailsReturnOrderListener(MyOrdersDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext().getApplicationContext(), ReturnOrderActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
