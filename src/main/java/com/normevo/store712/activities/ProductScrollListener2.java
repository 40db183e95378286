/*
 * Drives endless loading for the product RecyclerView. Near the end of the list it calls
 * requestProducts when productsEnd and loadingProducts are both false and the session is
 * connected. When offline it shows an end-of-list error in the footer and a single toast. Both
 * flags are only read here.
 */
package com.normevo.store712.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

class ProductScrollListener2 extends RecyclerView.OnScrollListener {
    final SearchProductActivity activity;

    ProductScrollListener2(SearchProductActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Loads the next page once findLastVisibleItemPosition() comes within 3 of the product count. With 20 products that
        // means 17 or more.
        if (this.activity.gridLayoutManager.findLastVisibleItemPosition() + 3 >= this.activity.products.size()) {
            try {
                // These two flags make scrolls during a load, or after the last page, send
                // nothing.
                if (!this.activity.productsEnd && !this.activity.loadingProducts) {
                    if (this.activity.footerEndText.getVisibility() == View.VISIBLE) {
                        this.activity.footerEndText.setVisibility(View.GONE);
                    }
                    if (this.activity.session.isConnected()) {
                        this.activity.footerProgress.setVisibility(View.VISIBLE);
                        if (this.activity.footerEndText.getVisibility() == View.VISIBLE) {
                            this.activity.footerEndText.setVisibility(View.GONE);
                        }
                        // Returning here skips the offline footer text and toast below.
                        this.activity.requestProducts();
                        return;
                    }
                    if (this.activity.footerEndText.getVisibility() == View.GONE) {
                        // When offline, the footer shows popular_product_end_error in place of the
                        // spinner.
                        this.activity.footerEndText.setText(R.string.popular_product_end_error);
                        this.activity.footerEndText.setVisibility(View.VISIBLE);
                    }
                    // offlineToastShown limits the no-connection toast to once per approach to the end.
                    // Scrolling back above the threshold clears it and hides the footer spinner.
                    if (!this.activity.offlineToastShown) {
                        this.activity.showToast(this.activity.getString(R.string.check_internet));
                        this.activity.footerProgress.setVisibility(View.GONE);
                        this.activity.offlineToastShown = true;
                    }
                }
            } catch (Exception ex) {
                new ErrorReportTask(this.activity, ex, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
            }
        } else {
            // Below the threshold, any pending spinner is hidden and the toast is allowed again.
            this.activity.offlineToastShown = false;
            this.activity.footerProgress.setVisibility(View.GONE);
        }
    }
}
