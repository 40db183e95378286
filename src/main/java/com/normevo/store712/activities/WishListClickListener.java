/*
 * Wishlist button handler that shows an adding or a removing toast depending on inWishlist. In
 * both cases it then sends the product with request code 10.
 */
package com.normevo.store712.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

class WishListClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    WishListClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!activity.inWishlist) {
            activity.showToast(activity.getResources().getString(R.string.adding_to_wishlist));
        } else {
            activity.showToast(activity.getResources().getString(R.string.remove_from_wishlist));
        }
        final Bundle bundle = new Bundle();
        // TAG holds the add string in both states, and the product goes under the wish_list string
        // key.
        bundle.putString("TAG", activity.getString(R.string.add));
        bundle.putSerializable(activity.getString(R.string.wish_list), activity.productData);
        activity.sendRequest(10, bundle);
    }
}
