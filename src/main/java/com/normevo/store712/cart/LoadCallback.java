package com.normevo.store712.cart;

import android.view.View;

/**
 * a() shows the header image, and b() hides the banner through the fragment.
 */
class LoadCallback implements com.d.b.m {

    final CategoriesFragment host;

    LoadCallback(CategoriesFragment categoriesFragment) {
        host = categoriesFragment;
    }

    @Override
    public void a() {
        host.headerImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void b() {
        host.hideBanner();

    }
}
