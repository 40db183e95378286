/*
 * Option value tap handler. It clears the choice at its own option index and every later one,
 * stores the tapped view's tag as the new choice, and then rebuilds the option views and updates
 * the variant state.
 */
package com.normevo.store712.activities;

import android.view.View;

class VariantSelectClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;
    final int index;

    VariantSelectClickListener(ProductDetailsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public void onClick(View view) {
        // With three options and index 1, slots 1 and 2 are cleared and slot 0 is kept.
        for (int j = index; j < activity.selectedOptions.length; j++) {
            activity.selectedOptions[j] = "";
        }
        activity.selectedOptions[index] = (String) view.getTag();

        activity.buildOptionViews();
        activity.updateVariantState(true);
    }
}
