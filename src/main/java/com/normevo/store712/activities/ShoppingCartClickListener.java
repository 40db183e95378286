/*
 * Opens the shopping cart by starting a new MainActivityContainer. Its feature_details extra is a
 * JSON string holding the cart title as feature_name and container id "2". Any exception is caught
 * and ignored, so a failure leaves the user on the current screen.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

import org.json.JSONObject;

class ShoppingCartClickListener implements View.OnClickListener {
    final MainActivityContainer container;

    ShoppingCartClickListener(MainActivityContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        try {

            JSONObject jo = new JSONObject();
            jo.put("feature_name",
                    container.getString(R.string.title_shopping_cart));
            jo.put("container_id", "2");
            Intent intent = new Intent(
                    container.getApplicationContext(),
                    MainActivityContainer.class);
            intent.putExtra("feature_details", jo.toString());
            container.startActivity(intent);
        } catch (Exception e1) {
        }
    }
}
