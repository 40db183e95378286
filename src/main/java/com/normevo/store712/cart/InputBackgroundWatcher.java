/*
 * Switches the apply-coupon button between a light and a normal border and text color as the
 * coupon field empties or fills, reacting in onTextChanged only. It reaches the button through the
 * footer holder's adapter and its cartFragment.
 */
package com.normevo.store712.cart;

import android.text.Editable;
import android.text.TextWatcher;

import com.normevo.store712.R;

class InputBackgroundWatcher implements TextWatcher {
    final CartFooterViewHolder outer;
    final CartAdapter host;

    InputBackgroundWatcher(CartFooterViewHolder cartFooterViewHolder, CartAdapter cartAdapter) {
        outer = cartFooterViewHolder;
        host = cartAdapter;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text, e.g. after deleting the last character, gets the light style; any character,
        // even a space, gets the normal style.
        if (s.length() == 0) {
            outer.adapter.cartFragment.applyCouponTextView.setBackgroundResource(R.drawable.selected_rectangle_light_border);
            outer.adapter.cartFragment.applyCouponTextView.setTextColor(outer.adapter.cartFragment.getResources().getColor(R.color.title_light_background));
        } else {
            outer.adapter.cartFragment.applyCouponTextView.setBackgroundResource(R.drawable.selected_rectangle_border);
            outer.adapter.cartFragment.applyCouponTextView.setTextColor(outer.adapter.cartFragment.getResources().getColor(R.color.title_background_color));
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {
    }
}
