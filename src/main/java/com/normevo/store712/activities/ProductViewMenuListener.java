/*
 * Switches the product list between grid and list layout from a menu item. A title equal to
 * grid_view, ignoring case, selects the grid manager, and any other title selects the list
 * manager. It sets gridView to match, which ProductScrollListener relies on, then rebuilds the
 * list and refreshes the options menu.
 */
package com.normevo.store712.activities;

import android.view.MenuItem;

final class ProductViewMenuListener implements MenuItem.OnMenuItemClickListener {
  final ProductActivity productActivity;

  ProductViewMenuListener(ProductActivity productActivity) {
    this.productActivity = productActivity;
  }

  public boolean onMenuItemClick(MenuItem item) {
    if (item.getTitle().toString().equalsIgnoreCase("grid_view")) {
      productActivity.productRecyclerView.setLayoutManager(productActivity.gridLayoutManager);
      productActivity.gridView = true;
      productActivity.setupProductList(true);
    } else {
      productActivity.productRecyclerView.setLayoutManager(productActivity.listLayoutManager);
      productActivity.gridView = false;
      productActivity.setupProductList(true);
    }

    productActivity.invalidateOptionsMenu();
    // Returning false lets the menu's normal click handling continue.
    return false;
  }
}
