/*
 * Switches the orders screen to its active-orders tab: it shows the orders container, hides the
 * returns container, and colours the orders tab with the title colour while the returns tab goes
 * back to the activity's default text colour.
 */
package com.normevo.store712.activities;

import android.view.View;

import com.normevo.store712.R;

class ActiveOrdersTabListener implements View.OnClickListener {
    final MyOrdersActivity activity;

    ActiveOrdersTabListener(MyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.ordersContainer.setVisibility(View.VISIBLE);
        this.activity.returnsContainer.setVisibility(View.GONE);
        this.activity.ordersTab.setTextColor(this.activity.getResources().getColor(R.color.title_background_color));
        this.activity.returnsTab.setTextColor(this.activity.defaultTextColor);
    }
}
