/*
 * Opens the favourites feature from the cart footer. In an activity not named
 * MainActivityContainer, it asks the fragment's host to switch tabs. Inside one, it starts a new
 * MainActivityContainer carrying the favourite feature details as JSON.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.activities.MainActivityContainer;

import org.json.JSONObject;

import plobalapps.android.baselib.common.ErrorReportTask;

class FavouriteClickListener implements View.OnClickListener {

    final CartFragment cartFragment;

    FavouriteClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // Decided by the activity's simple class name, compared ignoring case.
            if (!cartFragment.getActivity().getClass().getSimpleName().equalsIgnoreCase("MainActivityContainer")) {
                cartFragment.host.onResult(cartFragment.getResources().getString(R.string.config_shop_profile), "change_tab_to_favourite");
            } else {
                // feature_details holds the feature name from resources and container id "5" as a
                // JSON string.
                JSONObject featureData = new JSONObject();
                featureData.put("feature_name", cartFragment.getString(R.string.label_favorite));
                featureData.put("container_id", "5");
                Intent loadIntent = new Intent(cartFragment.getActivity().getApplicationContext(), MainActivityContainer.class);
                loadIntent.putExtra("feature_details", featureData.toString());
                cartFragment.startActivity(loadIntent);
                cartFragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
            }
        } catch (Exception ex) {
            // JSON and launch failures are reported, not thrown.
            new ErrorReportTask(cartFragment.getActivity(), ex, cartFragment.getResources().getString(R.string.app_id), cartFragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
