/*
 * Handles the keyboard Done action in the cart's coupon field: when the trimmed coupon text is not
 * empty, it sends a request with id 8 tagged with the is_user_loged_in string through the cart
 * fragment.
 */
package com.normevo.store712.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.normevo.store712.R;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final CartFooterViewHolder outer;
    final CartAdapter host;

    SearchEditorActionListener(CartFooterViewHolder cartFooterViewHolder, CartAdapter cartAdapter) {
        outer = cartFooterViewHolder;
        host = cartAdapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Blank or whitespace-only input sends nothing, yet Done is still consumed.
            if (!TextUtils.isEmpty(outer.adapter.cartFragment.couponEditText.getText().toString().trim())) {
                Bundle data = new Bundle();
                data.putString("TAG", outer.adapter.cartFragment.getString(R.string.is_user_loged_in));
                outer.adapter.cartFragment.sendRequest(8, data);
            }
            handled = true;
        }
        // Other actions return false so the default editor handling runs.
        return handled;
    }
}
