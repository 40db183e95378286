/*
 * Opens the product details screen for the clicked product with a scale-up transition.
 */
package com.normevo.store712.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import plobalapps.android.baselib.models.ProductModel;

class ProductItemClickListener implements View.OnClickListener{

		final ProductAdapter adapter;
		final ProductModel product;
		
		ProductItemClickListener(ProductAdapter adapter, ProductModel product){
			this.adapter = adapter;
			this.product = product;
		}
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(adapter.context,
					ProductDetailsActivity.class);
			// The product travels under "TAG", with "ID" fixed at 0.
			intent.putExtra("TAG", product);
			intent.putExtra("ID", 0);

			// The new screen grows from the clicked view's full bounds, origin 0,0 to its width
			// and height.
			ActivityOptions activityOptions = ActivityOptions
					.makeScaleUpAnimation(view, 0, 0,
							view.getWidth(), view.getHeight());
			Bundle activityBundle = activityOptions.toBundle();
			adapter.context.startActivity(intent, activityBundle);
			return;
			
		}
		
}
