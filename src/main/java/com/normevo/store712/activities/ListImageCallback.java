package com.normevo.store712.activities;

import android.widget.ProgressBar;

import plobalapps.android.baselib.model.ImageModel;

/**
 * Callback for the list image request. a() hides the spinner. b() requests the same URL again
 * without the a(width, height) step and hands off to ListImageFallbackCallback.
 */
class ListImageCallback implements com.d.b.m {
    final ProductListAdapter adapter;
    final ListProductViewHolder holder;
    final ImageModel product;
    final int width;
    final int height;

    ListImageCallback(final ProductListAdapter adapter, final ListProductViewHolder holder, final ImageModel product, final int width, final int height) {
        this.adapter    = adapter;
        this.holder     = holder;
        this.product    = product;
        this.width      = width;
        this.height     = height;
    }

    @Override
    public void a() {
        holder.progressBar.setVisibility(ProgressBar.GONE);
    }

    @Override
    public void b() {
        adapter.picasso.a(product.getUrl()).a(new ru.truba.touchgallery.a_2(adapter.context, width,
                height)).a(holder.productImage, new ListImageFallbackCallback(this));
    }
};
