/*
 * Switches the search screen between searching and browsing as the query text changes. Non-empty
 * text clears results, shows a searching title and schedules refreshTask 600 ms later. Empty text
 * hides the results, refreshes the categories and shows them again.
 */
package com.normevo.store712.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.normevo.store712.R;

class SearchTextWatcher implements TextWatcher {
    final SearchProductActivity activity;

    SearchTextWatcher(SearchProductActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter is discarded on every change, including when the text becomes empty.
        this.activity.productAdapter = null;
        if (this.activity.categoriesList.getVisibility() == View.VISIBLE) {
            this.activity.categoriesList.setVisibility(View.GONE);
        }
        // Deleting one letter from shoes gives count 0 but length 4, so the length test keeps the
        // search path.
        if (count > 0 || s.length() > 0) {
            this.activity.products.clear();
            this.activity.closeIconView.setVisibility(View.VISIBLE);
            this.activity.searchIconView.setVisibility(View.GONE);
            ((TextView) this.activity.findViewById(R.id.search_top_title_TextView)).setText(String.format(this.activity.getString(R.string.search_product_searching_product_message), this.activity.searchEditText.getText().toString().trim()));
            // Cancelling and reposting debounces typing: keys s, h, o each within 600 ms of the
            // last leave a single run, 600 ms after the o.
            this.activity.handler.removeCallbacks(this.activity.refreshTask);
            this.activity.progressBar.setVisibility(View.VISIBLE);
            this.activity.searchTag = "0";
            this.activity.handler.postDelayed(this.activity.refreshTask, 600);
            this.activity.productList.setVisibility(View.GONE);
            this.activity.categoriesList.setVisibility(View.GONE);
            return;
        }
        if (this.activity.progressBar.getVisibility() == View.VISIBLE) {
            this.activity.progressBar.setVisibility(View.GONE);
        }
        this.activity.closeIconView.setVisibility(View.GONE);
        this.activity.searchIconView.setVisibility(View.VISIBLE);
        ((TextView) this.activity.findViewById(R.id.search_top_title_TextView)).setText(this.activity.getResources().getString(R.string.select_from_category));
        this.activity.refreshCategories();
        this.activity.productList.setVisibility(View.GONE);
        this.activity.categoriesList.setVisibility(View.VISIBLE);
    }

    public void afterTextChanged(Editable s) {
    }
}
