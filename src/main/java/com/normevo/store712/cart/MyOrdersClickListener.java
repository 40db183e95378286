package com.normevo.store712.cart;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.activities.MyOrdersActivity;

/**
 * Starts MyOrdersActivity with an intent built from the clicked view's application context. The
 * More tab's row opens it with the shared slide transition, for which getActivity() must be
 * non-null when the row is tapped; the Profile tab's row opens it without one.
 */
class MyOrdersClickListener implements android.view.View.OnClickListener {
    final Fragment fragment;
    private final boolean slideIn;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext().getApplicationContext(), MyOrdersActivity.class);
        fragment.startActivity(intent);
        if (slideIn) {
            fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        }
    }

    MyOrdersClickListener(MoreFragment fragment) {
        this.fragment = fragment;
        slideIn = true;
    }

    MyOrdersClickListener(ProfileFragment profileFragment) {
        fragment = profileFragment;
        slideIn = false;
    }
}
