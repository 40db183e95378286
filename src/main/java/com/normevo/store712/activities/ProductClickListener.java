/*
 * Opens ProductDetailsActivity for the product captured when the grid card was bound, passing it
 * under TAG with ID 0. The launch scales up from the tapped view's bounds.
 */
package com.normevo.store712.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import plobalapps.android.baselib.models.ProductModel;

class ProductClickListener implements View.OnClickListener {
    final ProductAdapter adapter;
    final ProductModel product;

    ProductClickListener(ProductAdapter adapter, ProductModel product) {
        this.adapter = adapter;
        this.product = product;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, ProductDetailsActivity.class);
        intent.putExtra("TAG", this.product);
        intent.putExtra("ID", 0);
        this.adapter.context.startActivity(intent, ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
    }
}
