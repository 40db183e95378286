package com.normevo.store712.cart;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.activities.MyOrdersActivity;

/**
 * Starts MyOrdersActivity with the shared slide transition. getActivity() must be non-null when
 * the row is tapped.
 */
class MyOrdersClickListener implements android.view.View.OnClickListener {
    final MoreFragment fragment;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext().getApplicationContext(), MyOrdersActivity.class);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }

    MyOrdersClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }
}
