/*
 * Passes a click straight to FilterActivity2.showResults and does no checks of its own.
 */
package com.normevo.store712.activities;

import android.view.View;

class ShowClickListener implements View.OnClickListener {
    final FilterActivity2 activity;

    ShowClickListener(FilterActivity2 filterActivity2) {
        activity = filterActivity2;
    }

    @Override
    public void onClick(View view) {
        activity.showResults();
    }
}
