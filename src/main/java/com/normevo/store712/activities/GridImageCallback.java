package com.normevo.store712.activities;

import android.widget.ProgressBar;

import plobalapps.android.baselib.model.ImageModel;

/**
 * Callback for the grid image request. onSuccess() hides the spinner. onError() requests the same URL again
 * without the resize(width, height) step and hands off to GridImageFallbackCallback.
 */
class GridImageCallback implements com.squareup.picasso.Callback {
    final ProductListAdapter adapter;
    final GridProductViewHolder holder;
    final ImageModel image;
    final int width;
    final int height;

    GridImageCallback(final ProductListAdapter adapter, final GridProductViewHolder holder, final ImageModel image, final int width, final int height) {
        this.adapter    = adapter;
        this.holder     = holder;
        this.image      = image;
        this.width      = width;
        this.height     = height;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(ProgressBar.GONE);
    }

    @Override
    public void onError() {
        adapter.picasso.load(image.getUrl()).transform(new ru.truba.touchgallery.a_2(adapter.context, width,
                height)).into(holder.productImage, new GridImageFallbackCallback(this));
    }
};
