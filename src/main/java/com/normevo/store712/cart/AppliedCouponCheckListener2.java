/*
 * Puts the cart footer's coupon area back into its entry state when the applied-coupon checkbox is
 * clicked, reaching the fragment through the footer holder's adapter.
 */
package com.normevo.store712.cart;

import android.view.View;

class AppliedCouponCheckListener2 implements View.OnClickListener {

    final CartFooterViewHolder footerHolder;
    final CartAdapter adapter;

    AppliedCouponCheckListener2(CartFooterViewHolder footerHolder, CartAdapter adapter) {
        this.footerHolder = footerHolder;
        this.adapter=adapter;
    }

    @Override
    public void onClick(View view) {
        // Clears and hides the old status, shows the entry view and hides the applied view; no
        // request is sent here.
        footerHolder.adapter.cartFragment.couponStatusTextView.setText("");
        footerHolder.adapter.cartFragment.couponStatusTextView.setVisibility(View.GONE);
        footerHolder.adapter.cartFragment.enterCouponView.setVisibility(View.VISIBLE);
        footerHolder.adapter.cartFragment.appliedCouponView.setVisibility(View.GONE);
    }
}
