/*
 * Passes a click straight to FilterActivity2.resetFilters and does no checks of its own.
 */
package com.normevo.store712.activities;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final FilterActivity2 activity;

    ResetClickListener(FilterActivity2 filterActivity2) {
        activity = filterActivity2;
    }

    @Override
    public void onClick(View view) {
        activity.resetFilters();
    }
}
