package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Routes service replies by msg.what to the fragment's handlers; unknown codes are dropped. The
 * handler keeps a strong reference to the fragment while messages are queued.
 */
@SuppressLint("HandlerLeak")
class ResponseHandler extends Handler {

    final CategoriesFragment host;

    ResponseHandler(CategoriesFragment categoriesFragment) {
        host = categoriesFragment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 4:
                host.handleDesign(msg);
                break;
            case 19:
                host.handleCollection(msg);
                break;
            case 34:
                host.handleCart(msg);
                break;
            case 39:
                host.handleCollectionQuery(msg);
                break;

            case 40:
                host.handleUpdateCount(msg);
                break;

            default:
                break;
        }
    }
}
