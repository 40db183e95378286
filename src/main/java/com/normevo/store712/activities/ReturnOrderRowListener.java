/*
 * Opens the return-order screen when a returns row is tapped, with a left-in, right-out slide. The
 * intent is built on the application context, started from the activity, and carries no extras.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

class ReturnOrderRowListener implements View.OnClickListener {
    final MyOrdersActivity activity;

    ReturnOrderRowListener(MyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext().getApplicationContext(), ReturnOrderActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
