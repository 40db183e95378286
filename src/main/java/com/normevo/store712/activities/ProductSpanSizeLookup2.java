package com.normevo.store712.activities;

import android.support.v7.widget.cq;

class ProductSpanSizeLookup2 extends cq {
    final SearchProductActivity activity;

    ProductSpanSizeLookup2(SearchProductActivity activity) {
        this.activity = activity;
    }

    /**
     * Every product gets 1. The footer gets gridLayoutManager.b(), and with no adapter every
     * position gets 1.
     */
    public int a(int position) {
        if (this.activity.productAdapter == null || !this.activity.productAdapter.isFooterPosition(position)) {
            return 1;
        }
        return this.activity.gridLayoutManager.b();
    }
}
