/*
 * Makes the search field's text cursor visible when the field is tapped.
 */
package com.normevo.store712.activities;

import android.view.View;

class SearchFieldClickListener implements View.OnClickListener {
    final SearchProductActivity activity;

    SearchFieldClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.searchEditText.setCursorVisible(true);
    }
}
