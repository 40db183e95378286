/*
 * Opens FAQActivity through the owning MoreFragment when the FAQ row is tapped, then applies the
 * slide transition to the fragment's activity.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.activities.FAQActivity;

class FaqClickListener implements android.view.View.OnClickListener {
    final MoreFragment fragment;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext().getApplicationContext(), FAQActivity.class);
        fragment.startActivity(intent);
        // Runs after startActivity so the override applies to that launch; getActivity() must be
        // non-null here.
        fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }

    FaqClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }
}
