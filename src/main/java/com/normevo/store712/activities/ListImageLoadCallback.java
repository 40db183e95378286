package com.normevo.store712.activities;

import android.view.View;

import com.squareup.picasso.Callback;

import plobalapps.android.baselib.model.ImageModel;
import ru.truba.touchgallery.a_2;

class ListImageLoadCallback implements Callback {
    final ProductAdapter adapter;
    final ProductListHolder holder;
    final ImageModel productImage;
    final int width;
    final int height;

    ListImageLoadCallback(ProductAdapter adapter, ProductListHolder holder, ImageModel productImage, int width, int height) {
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
        this.holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * onError() requests the same URL once more, without the resize(width, height) and centerInside() calls of the first
     * request, and now reports to ProductImageCallback.
     */
    public void onError() {
        this.adapter.imageLoader.load(this.productImage.getUrl()).transform(new a_2(this.adapter.context, this.width, this.height)).into(this.holder.productImage, new ProductImageCallback(this));
    }
}
