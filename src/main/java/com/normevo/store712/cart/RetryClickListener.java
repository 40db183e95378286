package com.normevo.store712.cart;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

class RetryClickListener implements View.OnClickListener {

  final HomeFragment home;

  RetryClickListener(HomeFragment home) {
    this.home = home;
  }

  /**
   * Online: sends the offers (2) and collections (3) requests that onStart() uses, plus the next
   * products page for the current tag and count. Each adds to pendingRequests. Offline: the error
   * view stays, with the check-internet text.
   */
  @Override public void onClick(View v) {
    if (home.connectivity.isConnected()) {
      home.progressBar.setVisibility(View.VISIBLE);
      home.errorView.setVisibility(View.GONE);
      home.sendRequest(2, null);
      home.sendRequest(3, null);
      Bundle bundle = new Bundle();
      bundle.putString("TAG",
          home.tag);
      bundle.putInt("SIZE",
          HomeFragment.products.size());
      // Unlike requestProducts, this adds no last-product entry and does not set isLoading.
      home.sendRequest(18, bundle);
    } else {
      home.errorView.setVisibility(View.VISIBLE);
      home.errorDescription.setText(
          home.getResources().getString(R.string.check_internet));
    }
  }
}
