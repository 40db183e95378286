/*
 * Closes the search screen when the back control is tapped, replacing the default exit animation
 * with the shopify_left_in and shopify_right_out slides.
 */
package com.normevo.store712.activities;

import android.view.View;

import com.normevo.store712.R;

class BackClickListener implements View.OnClickListener {
    final SearchProductActivity activity;

    BackClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
