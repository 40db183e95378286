/*
 * Listener that ignores the old and new bounds and, on every layout pass of the view it is
 * attached to, asks ProductDetailsActivity to recompute the bottom bar's visibility.
 */
package com.normevo.store712.activities;

import android.view.View;

/**
 * After the top action bar is laid out again, decides anew whether the bottom bar is shown.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final ProductDetailsActivity activity;

    LayoutChangeListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        activity.updateBottomBarVisibility();
    }
}
