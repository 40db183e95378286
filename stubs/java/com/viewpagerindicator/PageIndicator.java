package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Stand-in for ViewPagerIndicator's PageIndicator (the library can't be had here):
 * a page indicator follows the page changes of the ViewPager it is bound to.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Only this method exists here; the library's interface also declares setCurrentItem and
     * notifyDataSetChanged.
     */
    void setViewPager(ViewPager view);
}
