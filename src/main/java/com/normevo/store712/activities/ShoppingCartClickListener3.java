/*
 * Cart button handler that opens MainActivityContainer with a slide transition. It passes a JSON
 * feature description holding the shopping cart title and container id 2 as the feature_details
 * string extra.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ExceptionReportTask;

class ShoppingCartClickListener3 implements View.OnClickListener {
    final ProductDetailsActivity activity;

    ShoppingCartClickListener3(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("feature_name", activity.getString(R.string.title_shopping_cart));
            jsonObj.put("container_id", "2");
            Intent i = new Intent(activity.getApplicationContext(), MainActivityContainer.class);
            i.putExtra("feature_details", jsonObj.toString());
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        } catch (Exception e) {
            // JSONObject.put declares JSONException, so this catch is required; a failure is
            // reported instead of crashing the tap.
            new ExceptionReportTask(activity, e, activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key), activity.getClass().getSimpleName()).execute();
        }
    }
}
