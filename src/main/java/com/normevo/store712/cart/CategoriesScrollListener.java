/*
 * Loads further pages of the categories list as the user scrolls near its end. This happens only
 * when DataManager enables pagination and the fragment is marked paginated. Categories are
 * requested first, with code 39, until DataManager reports them loaded; after that, collections
 * are requested with code 40. loadingMore is set true before each request, so later scroll events
 * send no second request while it stays set. Offline, a toast replaces the request, and any
 * exception goes to ExceptionReporter.
 */
package com.normevo.store712.cart;

import android.view.View;
import android.widget.AbsListView;

import com.normevo.store712.R;

import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ExceptionReporter;

class CategoriesScrollListener implements AbsListView.OnScrollListener
{
    final CategoriesFragment fragment;

    CategoriesScrollListener(CategoriesFragment categoriesFragment)
    {
        fragment = categoriesFragment;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState)
    {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
    {
        // onScroll fires repeatedly while scrolling, so every check below must tolerate being run
        // many times in a row.
        DataManager dataManager = DataManager.getInstance(fragment.activity);

        if (dataManager.isPaginationEnabled() && fragment.paginated)
        {
            // Triggers three rows before the end. With 20 categories, a first visible row of 10
            // and 7 visible rows, 10 + 7 + 3 = 20 reaches the threshold.
            if ((firstVisibleItem + visibleItemCount + 3) >= fragment.categories.size())
            {
                try
                {
                    if (!fragment.loadingMore && !dataManager.isCategoriesLoaded())
                    {
                        if (fragment.connectivity.isConnected())
                        {
                            fragment.loadingMore = true;
                            fragment.loadMoreProgress.setVisibility(View.VISIBLE);
                            fragment.requestData(39, null);
                        }
                        else
                        {
                            fragment.showToast(fragment.getResources().getString(R.string.check_internet));
                        }
                    }
                    else if (!fragment.loadingMore && !dataManager.isCollectionsLoaded())
                    {
                        if (fragment.connectivity.isConnected())
                        {
                            fragment.loadingMore = true;
                            fragment.loadMoreProgress.setVisibility(View.VISIBLE);
                            fragment.requestData(40, null);
                        }
                        else
                        {
                            fragment.showToast(fragment.getResources().getString(R.string.check_internet));
                        }
                    }

                }
                catch (Exception ex)
                {
                    new ExceptionReporter(fragment.activity, ex, fragment.getResources().getString(R.string.app_id), fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                }
            }
        }
    }

}
