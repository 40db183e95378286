/*
 * Click handler built for one selected page. It animates the full-screen pager to the page before
 * it; its arrow is hidden on page 0.
 */
package com.normevo.store712.activities;

import android.view.View;

class FullScreenPreviousClickListener implements View.OnClickListener {
    final int position;
    final FullScreenPageChangeListener parent;

    FullScreenPreviousClickListener(FullScreenPageChangeListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    public void onClick(View v) {
        parent.activity.pager.setCurrentItem(position - 1, true);
    }
}
