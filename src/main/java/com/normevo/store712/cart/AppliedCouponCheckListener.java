/*
 * Restores the coupon entry state after the applied coupon is unticked. It clears and hides the
 * status text, shows the entry view and hides the applied view, all through CartFragment's
 * package-visible fields.
 */
package com.normevo.store712.cart;

import android.view.View;

/**
 * Unticking the applied coupon: clears the status and returns to code entry without sending any
 * request. The checkbox state is not read.
 */
class AppliedCouponCheckListener implements View.OnClickListener {

    final CartFragment cartFragment;

    AppliedCouponCheckListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View view) {
        cartFragment.couponStatusTextView.setText("");
        cartFragment.couponStatusTextView.setVisibility(View.GONE);
        cartFragment.enterCouponView.setVisibility(View.VISIBLE);
        cartFragment.appliedCouponView.setVisibility(View.GONE);
    }
}
