package com.normevo.store712.activities;

import android.view.View;

import com.squareup.picasso.Callback;

import plobalapps.android.baselib.model.ImageModel;
import ru.truba.touchgallery.a_2;

class GridImageLoadCallback implements Callback {
    final ProductAdapter adapter;
    final ProductGridHolder holder;
    final ImageModel productImage;
    final int width;
    final int height;

    GridImageLoadCallback(ProductAdapter adapter, ProductGridHolder holder, ImageModel productImage, int width, int height) {
        this.adapter = adapter;
        this.holder = holder;
        this.productImage = productImage;
        this.width = width;
        this.height = height;
    }

    /**
     * onSuccess() only hides the spinner.
     */
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * onError() requests the same URL once more, without the resize(width, height) and centerInside() calls of the first
     * request, and reports to ImageLoadCallback2.
     */
    public void onError() {
        adapter.imageLoader.load(productImage.getUrl()).transform(new a_2(adapter.context, width, height)).into(holder.productImage, new ImageLoadCallback2(this));
    }
}
