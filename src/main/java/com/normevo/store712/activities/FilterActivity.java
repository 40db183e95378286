/*
 * Builds four page titles, a ViewPager whose FilterPagerAdapter gets this activity, and listeners
 * for Cancel and Done, all in onCreate.
 */
package com.normevo.store712.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.normevo.store712.R;

import java.util.ArrayList;

/**
 * Tabbed filter screen: brand, colour, size and discount pages in a ViewPager, closed by its
 * Cancel or Done button. It sets no result.
 */
public class FilterActivity extends BaseActivity {

    /** Page titles, in FilterPagerAdapter's page order. */
    ArrayList<String> tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setTitle(getString(R.string.filter_screen_title));

        // Filled before the adapter is built, so the titles exist when it is made.
        tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.filter_tab_brand));
        tabTitles.add(getString(R.string.filter_tab_color));
        tabTitles.add(getString(R.string.filter_tab_size));
        tabTitles.add(getString(R.string.filter_tab_discount));

        ViewPager viewPager = (ViewPager) findViewById(R.id.filter_viewPager);
        // The support fragment manager is passed, so the pages are support fragments.
        viewPager.setAdapter(new FilterPagerAdapter(this, getSupportFragmentManager()));

        findViewById(R.id.filter_cancel_button).setOnClickListener(new CancelClickListener(this));
        findViewById(R.id.filter_done_button).setOnClickListener(new FinishClickListener(this));
    }
}
