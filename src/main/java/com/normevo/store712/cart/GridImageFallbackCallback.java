package com.normevo.store712.cart;

import android.view.View;

import com.normevo.store712.R;

/**
 * Last step of the grid image chain. onSuccess() and onError() both hide the progress bar, and onError() also puts
 * back the no-image placeholder.
 */
class GridImageFallbackCallback implements com.squareup.picasso.Callback  {
    final GridImageCallback parent;

    GridImageFallbackCallback(GridImageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        parent.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        parent.holder.progressBar.setVisibility(View.GONE);
        parent.holder.imageView.setImageResource(R.drawable.icon_product_no_image);
    }
}
