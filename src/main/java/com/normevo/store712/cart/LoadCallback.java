package com.normevo.store712.cart;

import android.view.View;

/**
 * onSuccess() shows the header image, and onError() hides the banner through the fragment.
 */
class LoadCallback implements com.squareup.picasso.Callback {

    final CategoriesFragment host;

    LoadCallback(CategoriesFragment categoriesFragment) {
        host = categoriesFragment;
    }

    @Override
    public void onSuccess() {
        host.headerImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void onError() {
        host.hideBanner();

    }
}
