/*
 * Moves on from the cart. When cartValid reads "false" it requests validation; otherwise it sends
 * request 16 with the view-type id, the code CartHandler passes to handlePlaceOrder.
 */
package com.normevo.store712.cart;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

class ViewTypeClickListener implements View.OnClickListener {

    final CartFragment cartFragment;

    ViewTypeClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View view) {
        // Any value other than "false", in any letter case, counts as valid.
        if (!cartFragment.cartValid.equalsIgnoreCase("false")) {
            Bundle inViewType = new Bundle();
            inViewType.putString("ID", cartFragment.getString(R.string.get_view_type));
            cartFragment.sendRequest(16, inViewType);
            return;
        }
        cartFragment.requestValidation();
    }
}
