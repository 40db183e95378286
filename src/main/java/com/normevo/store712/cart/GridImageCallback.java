package com.normevo.store712.cart;

import android.view.View;

import plobalapps.android.baselib.model.ImageModel;

/**
 * Callback for a grid image load. onSuccess() hides the row's progress bar. onError() loads the same URL again
 * through a_2 at the same size, with GridImageFallbackCallback next.
 */
class GridImageCallback implements com.squareup.picasso.Callback {
    final ProductGridAdapter adapter;
    final int imageWidth;
    final int imageHeight;
    final ImageModel image;
    final ProductViewHolder holder;

    GridImageCallback(ProductGridAdapter adapter, ProductViewHolder holder, ImageModel image, int width, int height) {
        this.adapter = adapter;
        this.holder = holder;
        this.image = image;
        this.imageWidth = width;
        this.imageHeight = height;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // Nothing is loaded again once the fragment is detached.
        if (adapter.home.isAdded()) {
            adapter.imageLoader.load(image.getUrl()).transform(new ru.truba.touchgallery.a_2(adapter.context, imageWidth, imageHeight))
                    .into(holder.imageView, new GridImageFallbackCallback(this));
        }
    }
}
