package com.normevo.store712.activities;

import android.widget.ProgressBar;

import com.normevo.store712.R;

/**
 * Second-stage grid callback. Both methods hide the spinner, and onError() also restores the no-image
 * placeholder. No further request is made, so the chain ends here.
 */
class GridImageFallbackCallback implements com.squareup.picasso.Callback {
    final GridImageCallback gridCallback;

    GridImageFallbackCallback(final GridImageCallback gridCallback) {
        this.gridCallback  = gridCallback;
    }

    @Override
    public void onSuccess() {
        gridCallback.holder.progressBar.setVisibility(ProgressBar.GONE);

    }

    @Override
    public void onError() {
        gridCallback.holder.progressBar.setVisibility(ProgressBar.GONE);
        gridCallback.holder.productImage
                .setImageResource(R.drawable.icon_product_no_image);
    }

};
