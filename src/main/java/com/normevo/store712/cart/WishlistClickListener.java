package com.normevo.store712.cart;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.models.ProductModel;

/**
 * Sends request code 10 for the tapped product. Code 10 is also the case ActivityMessageHandler
 * passes to handleStatusResult.
 */
class WishlistClickListener implements View.OnClickListener {
    final ProductGridAdapter adapter;

    WishlistClickListener(ProductGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag is the products index set by the adapter. It is saved as lastPosition before the
        // request goes out.
        adapter.activity.lastPosition = (int) view.getTag();
        ProductModel addRemoveProduct =
        		HomeFragment.products.get(adapter.activity.lastPosition);
        // Only the dialog text depends on whether the product is already wishlisted; the request
        // sent is the same either way.
        if (adapter.activity.dataSource.getWishlistIndex(addRemoveProduct) != -1) {
            adapter.activity.showProgressDialog(adapter.activity.getResources().getString(R.string.remove_from_wishlist));

        } else{
            adapter.activity.showProgressDialog(adapter.activity.getResources().getString(R.string.adding_to_wishlist));
        }
        Bundle data = new Bundle();
        data.putString("TAG", adapter.activity.getString(R.string.add));
        data.putSerializable(adapter.activity.getString(R.string.wish_list), addRemoveProduct);
        adapter.activity.sendRequest(10, data);
    }
}
