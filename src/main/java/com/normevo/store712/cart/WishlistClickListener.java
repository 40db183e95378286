/*
 * Starts a wishlist change for a grid product. It records the tapped index on the fragment and
 * shows a progress dialog worded by whether the product is already saved. It then passes the
 * product to the fragment's request method.
 */
package com.normevo.store712.cart;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.models.ProductModel;

/**
 * Sends request code 10 for the tapped product. Code 10 is also the case ActivityMessageHandler
 * passes to handleWishlistResult.
 */
class WishlistClickListener implements View.OnClickListener {
    final ProductGridAdapter adapter;

    WishlistClickListener(ProductGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The index is stored on the fragment rather than locally, and it comes from the icon tag
        // set during binding.
        adapter.home.lastPosition = (int) view.getTag();
        ProductModel addRemoveProduct =
        		HomeFragment.products.get(adapter.home.lastPosition);
        if (adapter.home.dataSource.getWishlistIndex(addRemoveProduct) != -1) {
            adapter.home.showProgressDialog(adapter.home.getResources().getString(R.string.remove_from_wishlist));

        } else{
            adapter.home.showProgressDialog(adapter.home.getResources().getString(R.string.adding_to_wishlist));
        }
        Bundle data = new Bundle();
        // The TAG value is the add string in both cases, and the product goes under the wish_list
        // string key.
        data.putString("TAG", adapter.home.getString(R.string.add));
        data.putSerializable(adapter.home.getString(R.string.wish_list), addRemoveProduct);
        adapter.home.sendRequest(10, data);
    }
}
