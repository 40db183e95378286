package com.normevo.store712.activities;

import android.support.v7.widget.GridLayoutManager;

class ProductSpanSizeLookup2 extends GridLayoutManager.SpanSizeLookup {
    final SearchProductActivity activity;

    ProductSpanSizeLookup2(SearchProductActivity activity) {
        this.activity = activity;
    }

    /**
     * Every product gets 1. The footer gets gridLayoutManager.getSpanCount(), and with no adapter every
     * position gets 1.
     */
    public int getSpanSize(int position) {
        if (this.activity.productAdapter == null || !this.activity.productAdapter.isFooterPosition(position)) {
            return 1;
        }
        return this.activity.gridLayoutManager.getSpanCount();
    }
}
