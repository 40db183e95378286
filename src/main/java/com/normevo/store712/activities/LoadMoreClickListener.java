/*
 * Click handler that opens the product screen's sort dialog. It does so only once sort options
 * exist and at least one product is loaded; otherwise the click is ignored.
 */
package com.normevo.store712.activities;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final ProductActivity activity;
    LoadMoreClickListener(ProductActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.sortTypes.size() == 0
                || activity.products == null
                || activity.products
                .size() <= 0)
            return;
        activity.showSortDialog();
    }
};
