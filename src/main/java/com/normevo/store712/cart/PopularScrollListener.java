/*
 * Drives product paging for the home grid: on each scroll it checks whether the last visible row
 * is near the end of the shared product list and, if so, asks the fragment for the next page;
 * otherwise it updates the footer's end or offline text. It reads and writes the fragment's
 * package fields directly, so it relies on onCreateView having set them.
 */
package com.normevo.store712.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

class PopularScrollListener extends RecyclerView.OnScrollListener {

  final HomeFragment home;

  PopularScrollListener(HomeFragment home) {
    this.home = home;
  }

  @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
  }

  @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    int currentPosition = home.gridLayoutManager.findLastVisibleItemPosition();
    boolean loadMore = false;

    // Load the next page once the position is within 3 items of the end.
    if (!HomeFragment.products.isEmpty()) {
      // With 20 products, last visible position 17 becomes 20 and loads more, while 16 becomes 19
      // and does not; an empty list never loads from here.
      currentPosition += 3;
      if (currentPosition >= HomeFragment.products.size()) {
        loadMore = true;
      }
    }

    if (!loadMore) {
      // Moving away from the end lets the offline toast appear again on the next approach;
      // offline, the end error is set only if no end text is showing, and at the end of the list
      // it shows no_more_products.
      home.endErrorShown = false;
      if (!home.connectivity.isConnected()) {
        home.footerProgressBar.setVisibility(View.GONE);
        if (home.endTextView.getVisibility() == View.GONE) {
          home.endTextView.setText(R.string.popular_product_end_error);
          home.endTextView.setVisibility(View.VISIBLE);
          home.endDivider.setVisibility(View.VISIBLE);
        }
      } else if (home.productsEnd) {
        home.endTextView.setText(R.string.no_more_products);
        home.endTextView.setVisibility(View.VISIBLE);
        home.endDivider.setVisibility(View.VISIBLE);
      }
    } else {
      try {
        // A page is requested only when none is loading and the end has not been reached; offline,
        // the spinner is hidden again and the toast shows once per approach.
        if (!home.isLoading && !home.productsEnd) {
          home.footerProgressBar.setVisibility(View.VISIBLE);
          if (home.connectivity.isConnected()) {
            if (home.endTextView.getVisibility() == View.VISIBLE) {
              home.endTextView.setVisibility(View.GONE);
              home.endDivider.setVisibility(View.GONE);
            }
            home.requestProducts();
          } else {
            home.footerProgressBar.setVisibility(View.GONE);
            if (!home.endErrorShown) {
              home.showToast(home.getString(R.string.check_internet));
              home.endErrorShown = true;
            }
          }
        }
      } catch (Exception e) {
        new ErrorReportTask(home.context, e,
            home.getResources().getString(R.string.app_id),
            home.getResources().getString(R.string.api_key),
            getClass().getSimpleName())
            .execute();
      }
    }
  }
}
