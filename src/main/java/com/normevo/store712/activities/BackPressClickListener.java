/*
 * Forwards a click on any view it is attached to to the stored activity's onBackPressed, so the
 * view acts as a back button.
 */
package com.normevo.store712.activities;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackPressClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
