package com.normevo.store712.activities;

/**
 * Posted work that runs updateBottomBarVisibility on the product details activity.
 */
class ProductDetailsRunnable implements Runnable {
    final ProductDetailsActivity activity;

    ProductDetailsRunnable(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.updateBottomBarVisibility();
    }
}
