/*
 * Routes each message by its what code to the matching CartFragment handler. The numbers 8, 16 and
 * 30 are the same ones this package's listeners pass to sendRequest.
 */
package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Created without an explicit Looper, so it uses the looper of the thread that builds it.
 */
@SuppressLint({"HandlerLeak"})
class CartHandler extends Handler {

    final CartFragment cartFragment;

    CartHandler(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                cartFragment.handleLoginCheck(msg);
                return;
            case 9:
                // Scroll state is saved before the list data changes; case 35 restores it after
                // the coupon reply.
                cartFragment.saveRecyclerState();
                cartFragment.handleItemUpdateResponse(msg);
                return;
            case 16:
                cartFragment.handlePlaceOrder(msg);
                return;
            case 27:
                // As in case 9, scroll state is saved before the list changes.
                cartFragment.saveRecyclerState();
                cartFragment.handleCartListMessage(msg);
                return;
            case 30:
                cartFragment.handleListResponse(msg);
                return;
            case 31:
                cartFragment.handleValidateResponse(msg);
                return;
            case 34:
                cartFragment.handleCartResponse(msg);
                return;
            case 35:
                cartFragment.handleCouponResponse(msg);
                cartFragment.restoreRecyclerState();
                return;
            // Unknown codes are ignored.
            default:
                return;
        }
    }
}
