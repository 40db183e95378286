/*
 * Restyles the apply-coupon button as the coupon text changes: a light border and colour while the
 * field is empty, the regular ones otherwise.
 */
package com.normevo.store712.cart;

import android.text.Editable;
import android.text.TextWatcher;

import com.normevo.store712.R;

class CouponTextWatcher implements TextWatcher {

    final CartFragment cartFragment;

    CouponTextWatcher(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field picks the light style and any text the regular one.
        if (s.length() == 0) {
            cartFragment.applyCouponTextView.setBackgroundResource(R.drawable.selected_rectangle_light_border);
            cartFragment.applyCouponTextView.setTextColor(cartFragment.getResources().getColor(R.color.title_light_background));
        } else {
            cartFragment.applyCouponTextView.setBackgroundResource(R.drawable.selected_rectangle_border);
            cartFragment.applyCouponTextView.setTextColor(cartFragment.getResources().getColor(R.color.title_background_color));
        }
    }

    /**
     * Only onTextChanged does any work.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }
}
