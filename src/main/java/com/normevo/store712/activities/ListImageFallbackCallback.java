package com.normevo.store712.activities;

import android.widget.ProgressBar;

import com.normevo.store712.R;

/**
 * Second-stage list callback. Both methods hide the spinner, and onError() also restores the no-image
 * placeholder. No further request is made, so the chain ends here.
 */
class ListImageFallbackCallback implements com.squareup.picasso.Callback {
     final ListImageCallback listCallback;

    ListImageFallbackCallback(final ListImageCallback listCallback) {
        this.listCallback  = listCallback;
    }

    @Override
    public void onSuccess() {
        listCallback.holder.progressBar.setVisibility(ProgressBar.GONE);

    }

    @Override
    public void onError() {
        listCallback.holder.progressBar.setVisibility(ProgressBar.GONE);
        listCallback.holder.productImage
                .setImageResource(R.drawable.icon_product_no_image);
    }

};
