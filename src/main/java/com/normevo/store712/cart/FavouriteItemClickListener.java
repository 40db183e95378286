/*
 * Opens product details for a tapped favourite. One instance serves every row and reads the
 * position from the row's Integer tag, which FavouritesAdapter sets on each bind.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.activities.ProductDetailsActivity;

/**
 * A favourites row: opens product details for the favourite at the row's Integer tag, on the
 * first variant.
 */
class FavouriteItemClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    FavouriteItemClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Indexes fragment.favourites live, so the tag must match the current list. ID 0 is sent
        // along with the product.
        int position = (Integer) view.getTag();
        Intent intent = new Intent(fragment.getActivity(), ProductDetailsActivity.class);
        intent.putExtra("TAG", fragment.favourites.get(position).getProduct());
        intent.putExtra("ID", 0);
        fragment.startActivity(intent);
        // Runs after startActivity so that the slide-in animation applies to that transition.
        fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
