/*
 * Holds everything a second attempt at one pager image needs: the adapter, whose Picasso and
 * context are reused, plus the URL, the target size and the views. After a failure the spinner
 * stays visible until ImageFallbackCallback, which reads progressBar and imageView from this
 * object, settles the retry.
 */
package com.normevo.store712.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

import ru.truba.touchgallery.a_2;

/**
 * Callback for the sized image load. onSuccess() hides the spinner and onError() retries the load.
 */
class ImageLoadCallback implements Callback {
    final ProductImagePagerAdapter adapter;
    final ProgressBar progressBar;
    final String url;
    /**
     * width and height are the screen width and the configured image height from the adapter, and
     * they are passed to a_2 again on the retry.
     */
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

    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    // Retry the load without resizing
    public void onError() {
        adapter.picasso.load(url).transform(new a_2(adapter.context, width, height)).into(imageView, new ImageFallbackCallback(this));
    }
}
