/*
 * Opens ProductDetailsActivity for the product captured when the row was bound, passing it under
 * TAG with ID 0.
 */
package com.normevo.store712.cart;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import com.normevo.store712.activities.ProductDetailsActivity;

import plobalapps.android.baselib.models.ProductModel;

class ProductDetailsClickListener implements View.OnClickListener {
    final ProductModel product;
    final ProductGridAdapter adapter;

    ProductDetailsClickListener(ProductGridAdapter adapter, ProductModel product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(adapter.context, ProductDetailsActivity.class);
        i.putExtra("TAG", product);
        i.putExtra("ID", 0);
        // The new screen scales up from the tapped view's bounds: offset 0,0 with the view's full
        // width and height. It is started on the adapter's context.
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        adapter.context.startActivity(i, options.toBundle());
    }
}
