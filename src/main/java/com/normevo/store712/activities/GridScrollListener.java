/*
 * Asks for more data as an AbsListView nears its end. When paging is enabled and hasMorePages
 * holds, it sends request 39 until the page request is done, then request 40 until the collection
 * request is done. Each request shows the load-more spinner.
 */
package com.normevo.store712.activities;

import android.view.View;
import android.widget.AbsListView;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

class GridScrollListener implements AbsListView.OnScrollListener {
    final SearchProductActivity activity;

    GridScrollListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The threshold uses categories.size(): from item 10 with 3 visible and 16 categories, 10
        // + 3 + 3 = 16 qualifies.
        if (this.activity.dataManager.isPagingEnabled() && this.activity.hasMorePages && firstVisibleItem + visibleItemCount + 3 >= this.activity.categories.size()) {
            try {
                if (!this.activity.loadingMore && !this.activity.dataManager.isPageRequestDone()) {
                    // loadingMore is set before sending, so scroll callbacks during the request
                    // send nothing more.
                    this.activity.loadingMore = true;
                    this.activity.loadMoreProgress.setVisibility(View.VISIBLE);
                    this.activity.sendRequest(39, null);
                } else if (!this.activity.loadingMore && !this.activity.dataManager.isCollectionRequestDone()) {
                    this.activity.loadingMore = true;
                    this.activity.loadMoreProgress.setVisibility(View.VISIBLE);
                    this.activity.sendRequest(40, null);
                }
            } catch (Exception ex) {
                new ErrorReportTask(this.activity, ex, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
            }
        }
    }
}
