package com.normevo.store712.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchProductActivity activity;

    SearchEditorActionListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Actions other than search return false and keep the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // The grid is shown only when results are already loaded. The keyboard is hidden either
        // way.
        if (this.activity.products != null && this.activity.products.size() > 0) {
            this.activity.showProductGrid(this.activity.products, this.activity.gridView);
        }
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return true;
    }
}
