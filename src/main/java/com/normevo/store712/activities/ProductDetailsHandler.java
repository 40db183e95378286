package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Routes replies by message code to the activity. Unknown codes fall through to Handler's default.
 * Codes 9 and 10 match the codes sent by the cart and wishlist requests, and 6 the product fetch.
 */
@SuppressLint("HandlerLeak")
class ProductDetailsHandler extends Handler {
    final ProductDetailsActivity activity;

    ProductDetailsHandler(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                activity.handleProductResponse(msg);
                break;
            case 9:
                activity.handleCartResponse(msg);
                break;
            case 10:
                activity.handleWishlistResponse(msg);
                break;
            case 32:
                activity.handleConfigResponse(msg);
                break;
            case 42:
                activity.bindDescription(msg);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
