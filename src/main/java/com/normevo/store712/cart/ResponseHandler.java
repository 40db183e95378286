/*
 * Dispatches replies to the categories fragment by message code: each known what value goes to its
 * own handle method, and unknown codes are dropped.
 */
package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ResponseHandler extends Handler {

    final CategoriesFragment host;

    ResponseHandler(CategoriesFragment categoriesFragment) {
        host = categoriesFragment;
    }

    public void handleMessage(Message msg) {
        // The no-argument Handler constructor binds to the creating thread's looper, so the handle
        // methods run on that thread.
        switch (msg.what) {

            case 4:
                host.handleCategories(msg);
                break;
            case 19:
                host.handleCollection(msg);
                break;
            case 34:
                host.handlePagination(msg);
                break;
            case 39:
                host.handleCategoryPage(msg);
                break;

            case 40:
                host.handleCollectionPage(msg);
                break;

            default:
                break;
        }
    }
}
