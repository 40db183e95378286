package com.normevo.store712.activities;

import com.d.b.m;

import plobalapps.android.baselib.model.ImageModel;
import ru.truba.touchgallery.a_2;

class GridImageLoadCallback implements m {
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
     * a() only hides the spinner.
     */
    public void a() {
        holder.progressBar.setVisibility(8);
    }

    /**
     * b() requests the same URL once more, without the a(width, height) and d() calls of the first
     * request, and reports to ImageLoadCallback2.
     */
    public void b() {
        adapter.imageLoader.a(productImage.getUrl()).a(new a_2(adapter.context, width, height)).a(holder.productImage, new ImageLoadCallback2(this));
    }
}
