package com.normevo.store712.cart;

import android.view.View;

import com.normevo.store712.R;

/**
 * Ends the banner image chain. Both methods hide the progress bar, and b() also shows the no-image
 * placeholder.
 */
class BannerImageFallbackCallback implements com.d.b.m {
    final BannerImageCallback parent;

    BannerImageFallbackCallback(BannerImageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void a() {
        parent.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b() {
        parent.progressBar.setVisibility(View.GONE);
        parent.imageView.setImageResource(R.drawable.icon_product_no_image);
    }
}
