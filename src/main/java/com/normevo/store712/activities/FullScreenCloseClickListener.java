/*
 * Click handler that finishes the full-screen image activity and returns to the screen that
 * started it.
 */
package com.normevo.store712.activities;

import android.view.View;

class FullScreenCloseClickListener implements View.OnClickListener {
    final ProductFullScreenActivity activity;

    FullScreenCloseClickListener(ProductFullScreenActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
