/*
 * Click handler that hands a tap straight to the product details activity's showDeliveryPinDialog.
 */
package com.normevo.store712.activities;

import android.view.View;

class ProductDetailsActionClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    ProductDetailsActionClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showDeliveryPinDialog();
    }
}
