package com.normevo.store712.activities;

import android.view.View;

import com.normevo.store712.R;

/**
 * Both callbacks hide the loading spinner; only onError() also shows the no-image placeholder.
 */
class ProductImageCallback implements
		com.squareup.picasso.Callback {
	
	final ListImageLoadCallback host;
	
	
	ProductImageCallback(ListImageLoadCallback host){
		this.host = host;
	}
	@Override
	public void onSuccess() {
		host.holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		host.holder.progressBar.setVisibility(View.GONE);
		host.holder.productImage.setImageResource(R.drawable.icon_product_no_image);
	}

}
