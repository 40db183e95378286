/*
 * Click listener whose onClick does nothing. Setting it on a view takes its clicks without any
 * effect.
 */
package com.normevo.store712.activities;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    NoOpClickListener(final ProductDetailsActivity activity) {
        this.activity  = activity;
    }
    @Override
    public void onClick(View v) {

    }
};
