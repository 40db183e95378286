/*
 * Picasso callback for the second image load, the one without resize. Either outcome hides the
 * owning callback's spinner, and a failure also shows the bundled no-image drawable.
 */
package com.normevo.store712.activities;

import android.view.View;

import com.squareup.picasso.Callback;
import com.normevo.store712.R;

class ImageFallbackCallback implements Callback {
    final ImageLoadCallback parent;

    ImageFallbackCallback(ImageLoadCallback parent) {
        this.parent = parent;
    }

    public void onSuccess() {
        parent.progressBar.setVisibility(View.GONE);
    }

    public void onError() {
        parent.progressBar.setVisibility(View.GONE);
        parent.imageView.setImageResource(R.drawable.icon_product_no_image);
    }
}
