package com.normevo.store712.activities;

import com.d.b.m;

import plobalapps.android.baselib.model.ImageModel;
import ru.truba.touchgallery.a_2;

class ListImageLoadCallback implements m {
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
     * a() only hides the spinner.
     */
    public void a() {
        this.holder.progressBar.setVisibility(8);
    }

    /**
     * b() requests the same URL once more, without the a(width, height) and d() calls of the first
     * request, and now reports to ProductImageCallback.
     */
    public void b() {
        this.adapter.imageLoader.a(this.productImage.getUrl()).a(new a_2(this.adapter.context, this.width, this.height)).a(this.holder.productImage, new ProductImageCallback(this));
    }
}
