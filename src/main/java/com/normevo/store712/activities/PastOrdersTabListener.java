/*
 * Switches the orders screen to its returns tab: it hides the orders container, shows the returns
 * container, and colours the returns tab with the title colour while the orders tab goes back to
 * the default text colour.
 */
package com.normevo.store712.activities;

import android.view.View;

import com.normevo.store712.R;

class PastOrdersTabListener implements View.OnClickListener {
    final MyOrdersActivity activity;

    PastOrdersTabListener(MyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.ordersContainer.setVisibility(View.GONE);
        this.activity.returnsContainer.setVisibility(View.VISIBLE);
        this.activity.returnsTab.setTextColor(this.activity.getResources().getColor(R.color.title_background_color));
        this.activity.ordersTab.setTextColor(this.activity.defaultTextColor);
    }
}
