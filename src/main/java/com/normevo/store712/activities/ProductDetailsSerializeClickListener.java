/*
 * Dialog button handler that sends the current product again. It packs productData into a Bundle
 * under the list string key, sends it with request code 6, and then makes the overlay visible. Any
 * exception, for example from resource lookup or the send, is reported through ExceptionReportTask
 * with the app id and API key.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.utils.ExceptionReportTask;

class ProductDetailsSerializeClickListener implements DialogInterface.OnClickListener {
    final ProductDetailsActivity activity;

    ProductDetailsSerializeClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {

            Bundle bundle = new Bundle();
            bundle.putSerializable(activity.getString(R.string.list), activity.productData);

            // Code 6 is the case that ProductDetailsHandler routes to handleProductResponse.
            activity.sendRequest(6, bundle);

            activity.transparentOverlay.setVisibility(View.VISIBLE);
            // The transparent background keeps the overlay visible without tinting what lies
            // beneath it.
            activity.transparentOverlay.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            new ExceptionReportTask(activity, e, activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
