/*
 * Empties the search field when the clear control is tapped, then hides the close icon and shows
 * the search icon in its place.
 */
package com.normevo.store712.activities;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final SearchProductActivity activity;

    ClearSearchClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.searchEditText.setText("");
        this.activity.closeIconView.setVisibility(View.GONE);
        this.activity.searchIconView.setVisibility(View.VISIBLE);
    }
}
