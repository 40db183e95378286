package com.normevo.store712.cart;

import android.view.View;

import com.normevo.store712.R;

/**
 * Last step of the grid image chain. a() and b() both hide the progress bar, and b() also puts
 * back the no-image placeholder.
 */
class GridImageFallbackCallback implements com.d.b.m  {
    final GridImageCallback parent;

    GridImageFallbackCallback(GridImageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void a() {
        parent.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b() {
        parent.holder.progressBar.setVisibility(View.GONE);
        parent.holder.imageView.setImageResource(R.drawable.icon_product_no_image);
    }
}
