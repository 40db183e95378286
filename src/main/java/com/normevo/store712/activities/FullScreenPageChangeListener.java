package com.normevo.store712.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

class FullScreenPageChangeListener implements ViewPager.OnPageChangeListener {
    final ProductFullScreenActivity activity;

    FullScreenPageChangeListener(ProductFullScreenActivity activity) {
        this.activity = activity;
    }

    public void setViewPager(ViewPager view) {}

    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    /**
     * The arrows are re-bound with this position on each call. The left one hides on the first
     * page and the right one on the last, so a single image hides both.
     */
    public void onPageSelected(int position) {
        activity.leftArrow.bringToFront();
        activity.rightArrow.bringToFront();
        activity.leftArrow.setVisibility(View.VISIBLE);
        activity.leftArrow.setOnClickListener(new FullScreenPreviousClickListener(this, position));
        activity.rightArrow.setVisibility(View.VISIBLE);
        activity.rightArrow.setOnClickListener(new FullScreenNextClickListener(this, position));
        if (position == 0) {
            activity.leftArrow.setVisibility(View.GONE);
        }
        if (position == activity.imageUrls.size() - 1) {
            activity.rightArrow.setVisibility(View.GONE);
        }
    }

    public void onPageScrollStateChanged(int arg0) {}
}
