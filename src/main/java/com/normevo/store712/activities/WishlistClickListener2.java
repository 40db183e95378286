package com.normevo.store712.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.models.ProductModel;
import plobalapps.android.baselib.common.ErrorReportTask;

class WishlistClickListener2 implements View.OnClickListener {
	final ProductAdapter adapter;

	WishlistClickListener2(ProductAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		try {

			// The tag must be the row position as an Integer; it is stored on the activity as
			// pendingPosition.
			adapter.activity.pendingPosition = (Integer) v.getTag();
			ProductModel product = adapter.activity.products
					.get(adapter.activity.pendingPosition);
			// getWishlistIndex matches wishlist entries by product id.
			int index = adapter.activity.dataManager.getWishlistIndex(product);
			// -1 means the product is not in the wishlist yet
			if (index != -1) {

				adapter.activity.showToast(adapter.activity.getResources().getString(
						R.string.remove_from_wishlist));

			} else {

				adapter.activity.showToast(adapter.activity.getResources().getString(
						R.string.adding_to_wishlist));

			}

			// Both branches send the same request; they differ only in the toast text.
			Bundle bundle = new Bundle();
			bundle.putString("TAG", adapter.activity.getString(R.string.add));
			bundle.putSerializable(adapter.activity.getString(R.string.wish_list),
					product);
			adapter.activity.sendRequest(10, bundle);

		} catch (Exception ex) {
			new ErrorReportTask(adapter.activity, ex,
					adapter.activity.getResources().getString(R.string.app_id), adapter.activity
							.getResources().getString(R.string.api_key), this
							.getClass().getSimpleName()).execute();
		}
		return;
	}

}
