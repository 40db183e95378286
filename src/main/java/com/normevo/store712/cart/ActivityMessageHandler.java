package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ActivityMessageHandler extends Handler {
    final HomeFragment activity;

    ActivityMessageHandler(HomeFragment homeFragment) {
        this.activity = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.onCollectionDetailsReceived(msg);
                break;

            case 3:
                activity.onProductsReceived(msg);
                break;

            case 10:
                activity.onWishlistResponse(msg);
                break;

            case 18:
                activity.onCollectionsReceived(msg);
                break;

            case 29:
                activity.onRequestError(msg);
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }
}
