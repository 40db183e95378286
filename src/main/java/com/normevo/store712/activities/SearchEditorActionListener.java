package com.normevo.store712.activities;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchProductActivity activity;

    SearchEditorActionListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Other actions return false and keep the default
        // handling.
        if (actionId != 3) {
            return false;
        }
        // The grid is shown only when results are already loaded. The keyboard is hidden either
        // way, with flag 2 (HIDE_NOT_ALWAYS).
        if (this.activity.products != null && this.activity.products.size() > 0) {
            this.activity.showProductGrid(this.activity.products, this.activity.gridView);
        }
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.searchEditText.getWindowToken(), 2);
        return true;
    }
}
