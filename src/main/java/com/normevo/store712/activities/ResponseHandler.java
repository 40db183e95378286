/*
 * Handler that routes reply messages by their what code to SearchProductActivity. Code 4 is
 * handled inline: a true REQUEST_STATUS binds cached categories. Otherwise it requests code 39
 * while hasMorePages holds, or hides the progress bar. Codes 7, 10, 34, 39 and 40 go to the
 * activity's matching handle methods, and other codes go to Handler's default.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

@SuppressLint("HandlerLeak")
class ResponseHandler extends Handler {
    final SearchProductActivity activity;

    ResponseHandler(SearchProductActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                try {
                    if (msg.getData().getBoolean("REQUEST_STATUS")) {
                        this.activity.bindCachedCategories();
                    } else if (this.activity.hasMorePages) {
                        // The progress bar stays visible while request 39 is fetched.
                        this.activity.progressBar.setVisibility(View.VISIBLE);
                        this.activity.sendRequest(39, null);
                    } else {
                        this.activity.progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    // Failures are reported under the activity's class name, not this handler's.
                    new ErrorReportTask(this.activity, ex, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), this.activity.getClass().getSimpleName()).execute();
                }
                return;
            case 7:
                this.activity.handleSearchResponse(msg);
                return;
            case 10:
                this.activity.handleItemUpdate(msg);
                return;
            case 34:
                this.activity.handleProductResponse(msg);
                return;
            case 39:
                this.activity.handlePaginationResponse(msg);
                return;
            case 40:
                this.activity.handleCollectionResponse(msg);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
