/*
 * Add-to-cart button handler that checks the option selection first. When findMatchingVariantIndex
 * returns -1 it calls handleAddToCart(1). Any other result is treated as an index into
 * optionGroups, and a toast asking the user to select that group is shown near the top of the
 * screen.
 */
package com.normevo.store712.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.normevo.store712.R;

import plobalapps.android.baselib.model.OptionModel;
import plobalapps.android.baselib.utils.ExceptionReportTask;

class SelectOptionClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    SelectOptionClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            int matchFound = activity.findMatchingVariantIndex();

            if (matchFound == -1) {
                activity.handleAddToCart(1);
            } else {
                String title = "Product";
                // An index past the end of optionGroups keeps the generic title, so the toast
                // reads Please Select Product.
                if (activity.optionGroups.size() > matchFound) {
                    OptionModel optionGroup = activity.optionGroups.get(matchFound);
                    title = optionGroup.getName();
                }
                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        "Please Select " + title, Toast.LENGTH_SHORT);
                // The toast sits one action-bar height plus 20 pixels below the top edge, centred
                // horizontally.
                int margin = activity.getResources()
                        .getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) + 20;
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, margin);
                toast.show();
            }
        } catch (Exception e) {
            new ExceptionReportTask(activity, e, activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key), activity.getClass().getSimpleName()).execute();
        }
    }
}
