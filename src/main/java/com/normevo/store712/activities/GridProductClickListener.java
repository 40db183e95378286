/*
 * Opens the product details screen for one grid card's product. The product is passed as the "TAG"
 * extra and 0 as "ID".
 */
package com.normevo.store712.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import plobalapps.android.baselib.models.ProductModel;

class GridProductClickListener implements View.OnClickListener {
    final ProductModel product;
    final ProductListAdapter adapter;
    GridProductClickListener(ProductListAdapter adapter, ProductModel product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context,
                ProductDetailsActivity.class);
        intent.putExtra("TAG", product);
        intent.putExtra("ID", 0);
        // The scale-up starts from the clicked view's full bounds, from (0,0) to its width and
        // height, so the new screen grows out of the tapped card.
        Bundle options =
                ActivityOptions.makeScaleUpAnimation(v, 0,
                        0, v.getWidth(),
                        v.getHeight()).toBundle();
        // The activity is started from the adapter's context, so that context must be able to
        // launch activities.
        adapter.context.startActivity(intent,
                options);
    }
};
