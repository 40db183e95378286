/*
 * Dialog button listener that requests the store list with send_order_details set, under request
 * code 30, the same number CartHandler hands to handleListResponse.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;
import android.os.Bundle;

import com.normevo.store712.R;

class SendOrderDetailsDialogListener implements DialogInterface.OnClickListener {

    final CartFragment cartFragment;

    SendOrderDetailsDialogListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Bundle storeDetail = new Bundle();
        storeDetail.putString("TAG", cartFragment.getString(R.string.list));
        storeDetail.putBoolean("send_order_details", true);
        cartFragment.sendRequest(30, storeDetail);
    }
}
