/*
 * Keeps the full-screen previous and next arrows in step with the selected page. On each selection
 * it raises both arrows above the pager, shows them and gives them new click listeners bound to
 * that position. It then hides whichever arrow would step past either end of the activity's URL
 * list.
 */
package com.normevo.store712.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

class FullScreenPageChangeListener implements ViewPager.OnPageChangeListener {
    final ProductFullScreenActivity activity;

    FullScreenPageChangeListener(ProductFullScreenActivity activity) {
        this.activity = activity;
    }

    public void setViewPager(ViewPager view) {}

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    public void onPageSelected(int position) {
        activity.previous.bringToFront();
        activity.next.bringToFront();
        activity.previous.setVisibility(View.VISIBLE);
        activity.previous.setOnClickListener(new FullScreenPreviousClickListener(this, position));
        activity.next.setVisibility(View.VISIBLE);
        activity.next.setOnClickListener(new FullScreenNextClickListener(this, position));
        if (position == 0) {
            activity.previous.setVisibility(View.GONE);
        }
        // With a single URL, position 0 is also the last position, so both arrows end up hidden.
        if (position == activity.urls.size() - 1) {
            activity.next.setVisibility(View.GONE);
        }
    }

    public void onPageScrollStateChanged(int state) {}
}
