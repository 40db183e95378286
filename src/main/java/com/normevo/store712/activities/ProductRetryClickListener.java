/*
 * Retries loading after an error: it hides the error screen, then shows the progress bar and sends
 * request 12 with an empty bundle. With no network it instead hides the progress bar and shows the
 * error state again with a check-internet message.
 */
package com.normevo.store712.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

final class ProductRetryClickListener implements View.OnClickListener {
  final ProductActivity productActivity;

  ProductRetryClickListener(ProductActivity productActivity) {
    this.productActivity = productActivity;
  }

  public void onClick(View v) {
    productActivity.errorScreen.setVisibility(View.GONE);
    if (productActivity.session.isNetworkAvailable()) {
      productActivity.progressBar.setVisibility(View.VISIBLE);
      Bundle data = new Bundle();
      productActivity.sendRequest(12, data);
    } else {
      productActivity.progressBar.setVisibility(View.GONE);
      productActivity.showErrorState(productActivity.getString(R.string.check_internet));
    }
  }
}
