/*
 * Taps on the bound view make the categories fragment run loadCategories() again; the listener
 * holds no state of its own.
 */
package com.normevo.store712.cart;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final CategoriesFragment fragment;

    ImageClickListener(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadCategories();
    }
}
