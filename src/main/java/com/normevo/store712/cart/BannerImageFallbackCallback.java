package com.normevo.store712.cart;

import android.view.View;

import com.normevo.store712.R;

/**
 * Ends the banner image chain. Both methods hide the progress bar, and onError() also shows the no-image
 * placeholder.
 */
class BannerImageFallbackCallback implements com.squareup.picasso.Callback {
    final BannerImageCallback parent;

    BannerImageFallbackCallback(BannerImageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        parent.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        parent.progressBar.setVisibility(View.GONE);
        parent.imageView.setImageResource(R.drawable.icon_product_no_image);
    }
}
