/*
 * Lets the keyboard's done action apply a coupon. With a non-blank coupon field it sends request 8
 * tagged with the logged-in check string, the same request the apply button sends.
 */
package com.normevo.store712.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.normevo.store712.R;

class CouponEditorActionListener implements TextView.OnEditorActionListener {

    final CartFragment cartFragment;

    CouponEditorActionListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(cartFragment.couponEditText.getText().toString().trim())) {
                Bundle bundle = new Bundle();
                bundle.putString("TAG", cartFragment.getString(R.string.is_user_loged_in));
                cartFragment.sendRequest(8, bundle);
            }
            // Done is consumed even when the field is blank, so the keyboard's default done
            // handling doesn't run; other actions return false.
            handled = true;
        }
        return handled;
    }
}
