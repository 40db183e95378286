package com.normevo.store712.activities;

import android.widget.ProgressBar;

import com.normevo.store712.R;

/**
 * Second-stage grid callback. Both methods hide the spinner, and b() also restores the no-image
 * placeholder. No further request is made, so the chain ends here.
 */
class GridImageFallbackCallback implements com.d.b.m {
    final GridImageCallback gridCallback;

    GridImageFallbackCallback(final GridImageCallback gridCallback) {
        this.gridCallback  = gridCallback;
    }

    @Override
    public void a() {
        gridCallback.holder.progressBar.setVisibility(ProgressBar.GONE);

    }

    @Override
    public void b() {
        gridCallback.holder.progressBar.setVisibility(ProgressBar.GONE);
        gridCallback.holder.productImage
                .setImageResource(R.drawable.icon_product_no_image);
    }

};
