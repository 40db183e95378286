/*
 * Opens product details for a cart row, passing the product under "TAG" and the row's variant
 * index under "ID", with a slide transition.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.activities.ProductDetailsActivity;

import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.models.Product;

class ProductItemClickListener implements View.OnClickListener {

    final CartAdapter adapter;

    final Product product;
    final CartItem cartItem;

    /**
     * The product and item are captured when the row is bound, so a click uses the data from that
     * bind.
     */
    ProductItemClickListener(CartAdapter adapter, Product product, CartItem cartItem) {
        this.adapter = adapter;
        this.product = product;
        this.cartItem = cartItem;
    }

    @Override
    public void onClick(View view) {
        Intent productDetailIntent = new Intent(adapter.cartFragment.getActivity(), ProductDetailsActivity.class);
        productDetailIntent.putExtra("TAG", product);
        productDetailIntent.putExtra("ID", cartItem.getVariantIndex());
        adapter.cartFragment.startActivity(productDetailIntent);
        // Called right after startActivity so the new screen uses these enter and exit animations.
        adapter.cartFragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
