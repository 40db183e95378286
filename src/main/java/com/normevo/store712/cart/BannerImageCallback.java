package com.normevo.store712.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.normevo.store712.R;

import plobalapps.android.baselib.model.ImageModel;

/**
 * Callback for a banner load. onSuccess() hides the page's progress bar. onError() loads the same URL again
 * through a_2 at screen width by home item height, with BannerImageFallbackCallback next.
 */
class BannerImageCallback implements com.squareup.picasso.Callback {
    final HomeBannerPagerAdapter adapter;
    final ProgressBar progressBar;
    final ImageView imageView;
    final int imageWidth;
    final ImageModel image;

    BannerImageCallback(HomeBannerPagerAdapter adapter, ProgressBar progressBar, ImageModel image, int width, ImageView imageView) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.image = image;
        this.imageWidth = width;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // Nothing more is loaded once the fragment is detached, since getResources() needs it
        // attached.
        if (adapter.home.isAdded()) {
            adapter.imageLoader.load(image.getUrl()).transform(new ru.truba.touchgallery.a_2(adapter.context, imageWidth, (int) (adapter.home.getResources().getDimension(R.dimen.home_page_item_height)))).into(imageView,
                    new BannerImageFallbackCallback(this));
        }
    }
}
