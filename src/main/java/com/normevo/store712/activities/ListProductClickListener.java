/*
 * Opens the product details screen for one list row's product, with the same extras as the grid
 * card: the product as "TAG" and 0 as "ID".
 */
package com.normevo.store712.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import plobalapps.android.baselib.models.ProductModel;

class ListProductClickListener implements View.OnClickListener {
	final ProductModel product;
	final ProductListAdapter adapter;
	ListProductClickListener(ProductListAdapter adapter,ProductModel product) {
		this.adapter = adapter;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,
				ProductDetailsActivity.class);
		intent.putExtra("TAG", product);
		intent.putExtra("ID", 0);
		// Scale-up animation from the clicked row's bounds, from (0,0) to its width and height, so
		// the details screen grows out of the row.
		Bundle options =
				ActivityOptions.makeScaleUpAnimation(v, 0,
						0, v.getWidth(),
						v.getHeight()).toBundle();

		adapter.context.startActivity(intent,
				options);
	}
};
