/*
 * Last callback in the grid image chain, used after GridImageLoadCallback's retry. Both outcomes
 * hide the spinner, and a second failure shows the no-image placeholder.
 */
package com.normevo.store712.activities;

import android.view.View;

import com.squareup.picasso.Callback;
import com.normevo.store712.R;

class ImageLoadCallback2 implements Callback {
    final GridImageLoadCallback parent;

    ImageLoadCallback2(GridImageLoadCallback parent) {
        this.parent = parent;
    }

    public void onSuccess() {
        this.parent.holder.progressBar.setVisibility(View.GONE);
    }

    public void onError() {
        this.parent.holder.progressBar.setVisibility(View.GONE);
        this.parent.holder.productImage.setImageResource(R.drawable.icon_product_no_image);
    }
}
