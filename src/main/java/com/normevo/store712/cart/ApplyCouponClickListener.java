/*
 * Starts the coupon flow from the apply button by sending request 8, tagged with the logged-in
 * check string, when the coupon field holds text.
 */
package com.normevo.store712.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;

class ApplyCouponClickListener implements View.OnClickListener {

    final CartFragment cartFragment;

    ApplyCouponClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed, so a field of only spaces sends nothing.
        if (!TextUtils.isEmpty(cartFragment.couponEditText.getText().toString().trim())) {
            Bundle bundle = new Bundle();
            bundle.putString("TAG", cartFragment.getString(R.string.is_user_loged_in));
            cartFragment.sendRequest(8, bundle);
        }
    }
}
