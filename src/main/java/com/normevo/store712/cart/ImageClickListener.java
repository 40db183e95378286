package com.normevo.store712.cart;

import android.view.View;

/**
 * Each tap calls loadCategories on the CategoriesFragment again.
 */
class ImageClickListener implements View.OnClickListener {
    final CategoriesFragment touchGallery;

    ImageClickListener(CategoriesFragment touchGallery) {
        this.touchGallery = touchGallery;
    }

    @Override
    public void onClick(View v) {
        touchGallery.loadCategories();
    }
}
