/*
 * Opens the shopping cart from the product screen by starting MainActivityContainer with a
 * feature_details extra. That extra is a JSON string naming the cart title as feature_name, with
 * container id "2". Any failure building the JSON or starting the screen is sent to the error
 * report task.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

import org.json.JSONObject;

import plobalapps.android.baselib.common.ErrorReportTask;

final class ShoppingCartClickListener2 implements View.OnClickListener {
  final ProductActivity productActivity;

  ShoppingCartClickListener2(ProductActivity productActivity) {
    this.productActivity = productActivity;
  }

  public void onClick(View v) {
    try {
      JSONObject cartFeatureDetails = new JSONObject();

      cartFeatureDetails.put("feature_name", productActivity.getString(R.string.title_shopping_cart));
      // The container id is stored as a string, not a number, in the JSON.
      cartFeatureDetails.put("container_id", "2");

      Intent shoppingCartIntent;

        // The intent is built from the application context, but it is started through
        // productActivity, so it runs in the activity's task.
        shoppingCartIntent = new Intent(productActivity.getApplicationContext(), MainActivityContainer.class);

      shoppingCartIntent.putExtra("feature_details", cartFeatureDetails.toString());
      productActivity.startActivity(shoppingCartIntent);
      productActivity.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    } catch (Exception e) {
      new ErrorReportTask(productActivity, e, productActivity.getResources().getString(R.string.app_id),
          productActivity.getResources().getString(R.string.api_key),
          this.getClass().getSimpleName()).execute();
    }
  }
}
