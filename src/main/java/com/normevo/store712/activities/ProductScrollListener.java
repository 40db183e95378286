/*
 * Drives paging of the product list from scroll events. Each scroll checks whether the last
 * visible row is near the end of ProductActivity.products. If so, it asks the activity to load
 * more, or when offline it shows an end error in the footer. It reads the activity's gridView flag
 * to pick which layout manager to query. It shares the loading, productsEnd and offlineToastShown
 * flags with the activity.
 */
package com.normevo.store712.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

class ProductScrollListener extends RecyclerView.OnScrollListener {
  final ProductActivity productActivity;

  ProductScrollListener(ProductActivity productActivity) {
    this.productActivity = productActivity;
  }

  @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
  }

  /**
   * Loads the next page when the layout manager's findLastVisibleItemPosition() value plus 3 reaches the product count. With
   * 20 products, a value of 17 gives 20 and starts loading.
   */
  @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    int lastPosition;
    // gridView decides which layout manager the recycler is using, so the position has to come
    // from that same manager.
    if (productActivity.gridView) {
      lastPosition = productActivity.gridLayoutManager.findLastVisibleItemPosition();
    } else {
      lastPosition = productActivity.listLayoutManager.findLastVisibleItemPosition();
    }

    lastPosition = lastPosition + 3;

    if (lastPosition >= productActivity.products.size()) {
      try {
        // No request is made while a page is loading or after the last page, so repeated scroll
        // events in the trigger zone don't send duplicate loads.
        if (!productActivity.loading && !productActivity.productsEnd) {
          if (productActivity.footerEndText.getVisibility() == TextView.VISIBLE) {
            productActivity.footerEndText.setVisibility(TextView.GONE);
          }

          // When offline, the footer shows an end error. The offlineToastShown flag limits the toast to
          // once until the user scrolls back out of the trigger zone.
          if (!productActivity.session.isNetworkAvailable()) {
            productActivity.footerProgress.setVisibility(View.GONE);
            productActivity.footerEndText.setText(R.string.popular_product_end_error);
            productActivity.footerEndText.setVisibility(TextView.VISIBLE);
            if (!productActivity.offlineToastShown) {
              productActivity.showToast(productActivity.getString(R.string.check_internet));
              productActivity.offlineToastShown = true;
            }
          } else {
            productActivity.footerProgress.setVisibility(View.VISIBLE);
            if (productActivity.footerEndText.getVisibility() == TextView.VISIBLE) {
              productActivity.footerEndText.setVisibility(TextView.GONE);
            }
            productActivity.loadProducts();
          }
        }
      } catch (Exception e) {
        // Failures are printed and reported, so a bad footer or list state doesn't break
        // scrolling.
        e.printStackTrace();
        new ErrorReportTask(productActivity, e, productActivity.getResources().getString(R.string.app_id),
            productActivity.getResources().getString(R.string.api_key),
            this.getClass().getSimpleName()).execute();
      }
    } else {
      // With 20 products, a last visible position of 16 gives 19, which is below 20. So this
      // branch runs: it hides the footer spinner and re-arms the offline toast.
      productActivity.offlineToastShown = false;
      productActivity.footerProgress.setVisibility(View.GONE);
    }
  }
}
