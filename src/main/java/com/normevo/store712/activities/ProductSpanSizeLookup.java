package com.normevo.store712.activities;

import android.support.v7.widget.GridLayoutManager;

class ProductSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  final ProductActivity productActivity;

  ProductSpanSizeLookup(ProductActivity productActivity) {
    this.productActivity = productActivity;
  }

  /**
   * Caption rows take the span count returned by the grid layout manager's getSpanCount(), and every other
   * item takes one span.
   */
  @Override public int getSpanSize(int position) {
    boolean isCaption = productActivity.productAdapter.isLastPosition(position);

    if (isCaption) {
      return productActivity.gridLayoutManager.getSpanCount();
    } else {
      return 1;
    }
  }
}
