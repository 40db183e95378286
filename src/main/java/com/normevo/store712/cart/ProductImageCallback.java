/*
 * Handles the end of a cart row image load passed to Picasso's into. Both outcomes hide c when it
 * is set, and a failure also swaps in the no-image placeholder.
 */
package com.normevo.store712.cart;

import android.view.View;
import android.widget.ProgressBar;

import com.normevo.store712.R;

import ru.truba.touchgallery.b_2;

/**
 * Keeps the row holder so onError() can put the no-image placeholder into that row's image view.
 */
class ProductImageCallback extends b_2 {

    final CartAdapter adapter;

    final CartItemViewHolder itemHolder;

    ProductImageCallback(CartAdapter adapter, ProgressBar progressBar, CartItemViewHolder itemHolder) {
        // The progress view goes to the constructor of b_2.
        super(progressBar);
        this.adapter = adapter;
        this.itemHolder = itemHolder;
    }

    @Override
    public void onSuccess() {
        if (c != null) {
            c.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        if (c != null) {
            c.setVisibility(View.GONE);
        }
        // Set on failure so the row shows the placeholder instead of staying empty.
        itemHolder.mProductImage.setImageResource(R.drawable.icon_product_no_image);
    }
}
