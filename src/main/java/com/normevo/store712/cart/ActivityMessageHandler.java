/*
 * Routes each Message delivered to this Handler to a HomeFragment result method chosen by
 * msg.what: 2 offers, 3 collections, 10 wishlist, 18 products and 29 title. Any other code falls
 * through to the base Handler, which leaves the message unhandled.
 */
package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ActivityMessageHandler extends Handler {
    final HomeFragment home;

    ActivityMessageHandler(HomeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                home.handleOffersResult(msg);
                break;

            case 3:
                home.handleCollectionsResult(msg);
                break;

            case 10:
                home.handleWishlistResult(msg);
                break;

            case 18:
                home.handleProductsResult(msg);
                break;

            case 29:
                home.handleTitleResult(msg);
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }
}
