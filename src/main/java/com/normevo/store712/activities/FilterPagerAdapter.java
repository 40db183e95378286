/*
 * Backs FilterActivity's tabbed pager. The page count and titles come from activity.tabTitles,
 * while the fragment for each page is fixed by its position.
 */
package com.normevo.store712.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.normevo.store712.cart.ColorFragment;
import com.normevo.store712.cart.DiscountFilterFragment;
import com.normevo.store712.cart.FilterFragment;
import com.normevo.store712.cart.SizeFilterFragment;

public class FilterPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final FilterActivity activity;

    public FilterPagerAdapter(FilterActivity filterActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        activity = filterActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 give FilterFragment, ColorFragment, SizeFilterFragment and
        // DiscountFilterFragment, titled by the tabTitles entries at the same indexes.
        switch (position) {
            case 0:
                return new FilterFragment();
            case 1:
                return new ColorFragment();
            case 2:
                return new SizeFilterFragment();
            case 3:
                return new DiscountFilterFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return activity.tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles.get(position);
    }
}
