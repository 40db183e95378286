package com.normevo.store712.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.d.b.m;

import ru.truba.touchgallery.a_2;

/**
 * Callback for the sized image load. a() hides the spinner and b() retries the load.
 */
class ImageLoadCallback implements m {
    final ProductImagePagerAdapter adapter;
    final ProgressBar progressBar;
    final String url;
    final int width;
    final int height;
    final ImageView imageView;

    ImageLoadCallback(ProductImagePagerAdapter adapter, ProgressBar progressBar, String url, int width, int height, ImageView imageView) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.url = url;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    public void a() {
        progressBar.setVisibility(View.GONE);
    }

    // Retry the load without resizing
    public void b() {
        // A second failure goes to ImageFallbackCallback, which shows the no-image drawable, so
        // retries stop after one.
        adapter.picasso.a(url).a(new a_2(adapter.context, width, height)).a(imageView, new ImageFallbackCallback(this));
    }
}
