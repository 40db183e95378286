/*
 * Closes the owning FilterActivity on any click; it behaves the same as CancelClickListener.
 */
package com.normevo.store712.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final FilterActivity activity;

    FinishClickListener(FilterActivity filterActivity) {
        activity = filterActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
