/*
 * Click handler that animates the full-screen pager to item index 1, which is the second page
 * because ViewPager counts from 0.
 */
package com.normevo.store712.activities;

import android.view.View;

class FullScreenFirstPageClickListener implements View.OnClickListener {
    final ProductFullScreenActivity activity;

    FullScreenFirstPageClickListener(ProductFullScreenActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.pager.setCurrentItem(1, true);
    }
}
