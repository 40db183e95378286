/*
 * Opens the product filter screen when its view is clicked, passing the activity's current filter
 * list so that screen starts from it. It first makes sure ProductActivity.filters exists. Any
 * exception, from the inner or outer block, is handed to the error report task instead of crashing
 * the click.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.utils.LogUtils;

class ProductFilterClickListener implements View.OnClickListener {
  final ProductActivity productActivity;

  ProductFilterClickListener(ProductActivity productActivity) {
    this.productActivity = productActivity;
  }

  @Override public void onClick(View v) {
    try {
      // Creates an empty list when none exists yet, so the extra put below never carries null.
      if (productActivity.filters == null) {
        productActivity.filters = new ArrayList<>();
      }
      try {
        // The filter screen opens only after products have arrived or a page reply has come; earlier
        // clicks are logged and ignored. Its result returns under request code 100.
        if ((productActivity.pageReplyReceived || productActivity.products.size() > 0)) {
          Intent intent = new Intent(v.getContext(), FilterActivity2.class);
          // The extra key comes from a string resource, so the filter screen has to read the list
          // under that same resource string.
          intent.putExtra(productActivity.getString(R.string.list), productActivity.filters);
          productActivity.startActivityForResult(intent, 100);
          productActivity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        } else {
          LogUtils.log("plpdebug", "Filter CLick Ignored As Product List Not Received");
        }
      } catch (Exception e) {
        // Failures while checking state or starting the screen are reported here, and the click
        // simply does nothing.
        new ErrorReportTask(productActivity, e, productActivity.getResources().getString(R.string.app_id), productActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
      }
    } catch (Exception e) {
      new ErrorReportTask(productActivity, e, productActivity.getResources().getString(R.string.app_id), productActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
    }
  }
}
