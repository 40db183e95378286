/*
 * Handles taps on a product row's wishlist icon. It uses the Integer position tag to find the
 * product and records that position in the activity's pendingPosition. It then shows a toast
 * chosen by whether the product is already in the wishlist and sends the product to the activity
 * as request 10.
 */
package com.normevo.store712.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.models.ProductModel;

class WishlistClickListener implements View.OnClickListener {
    final ProductListAdapter adapter;

    WishlistClickListener(final ProductListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        // pendingPosition is written before the request is sent, so the activity already knows the
        // row's index when it handles the request.
        adapter.activity.pendingPosition = tag;
        ProductModel product = adapter.activity.products
                .get(tag);
        // The toast alone depends on wishlist membership. The same request, tagged with
        // R.string.add, is sent in both cases.
        if (adapter.activity.dataManager
                .getWishlistIndex(product) != -1)
            adapter.activity.showToast(adapter.activity.getResources()
                    .getString(
                            R.string.remove_from_wishlist));
        else
            adapter.activity.showToast(adapter.activity.getResources()
                    .getString(
                            R.string.adding_to_wishlist));
        // Call to add to wishlist
        Bundle bundle = new Bundle();
        bundle.putString(
                "TAG",
                adapter.activity.getString(R.string.add));
        bundle.putSerializable(
                adapter.activity.getString(R.string.wish_list),
                product);
        adapter.activity.sendRequest(
                10, bundle);
    }
};
