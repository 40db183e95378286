/*
 * Tells the home grid's GridLayoutManager how wide each row is: header and footer rows of the
 * fragment's product adapter take the full span count, and product rows take one column.
 */
package com.normevo.store712.cart;

import android.support.v7.widget.GridLayoutManager;

class HomeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

  final HomeFragment home;

  HomeSpanSizeLookup(HomeFragment home) {
    this.home = home;
  }

  @Override public int getSpanSize(int position) {
    // Header and footer rows span the whole grid width.
    if (home.productsAdapter.isHeaderPosition(position) || home.productsAdapter.isFooterPosition(position)) {
      return home.gridLayoutManager.getSpanCount();
    }
    return 1;
  }
}
