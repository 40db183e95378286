/*
 * When the add-to-cart dialog is confirmed, this listener builds a CartItemModel from the product
 * details screen's current product, variant index, selected variant and the chosen quantity. It
 * hands the item to the activity as request 9, then closes the dialog.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.normevo.store712.R;

import plobalapps.android.baselib.models.CartItemModel;

class AddToCartDialogListener implements DialogInterface.OnClickListener {
    final int quantity;
    final ProductDetailsActivity activity;

    AddToCartDialogListener(final ProductDetailsActivity activity, final int quantity) {
        this.activity  = activity;
        this.quantity  = quantity;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        // The overlay is made visible with a transparent background, so it covers the screen
        // without tinting it while the request is sent.
        activity.transparentOverlay
                .setVisibility(RelativeLayout.VISIBLE);
        activity.transparentOverlay
                .setBackgroundColor(Color.TRANSPARENT);
        final CartItemModel cartItem = new CartItemModel();
        cartItem.setProduct(activity.productData);
        cartItem.setQuantity(quantity);
        cartItem.setProductId(activity.variantIndex);
        // selectedVariant must be set on the activity before the dialog is confirmed, because its
        // id is read here.
        cartItem.setVariantId(activity.selectedVariant.getId());
        Bundle bundle = new Bundle();
        bundle.putString(
                "TAG",
                activity.getString(R.string.add));
        bundle.putSerializable(
                activity.getString(R.string.cart_item),
                cartItem);
        activity.sendRequest(
                9, bundle);
        // cancel() runs only after sendRequest returns, so the dialog stays open while the request
        // is handed off.
        dialog.cancel();
    }
};
