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
                activity.handleOffersResult(msg);
                break;

            case 3:
                activity.handleCollectionsResult(msg);
                break;

            case 10:
                activity.handleStatusResult(msg);
                break;

            case 18:
                activity.handleProductsResult(msg);
                break;

            case 29:
                activity.handleTitleResult(msg);
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }
}
