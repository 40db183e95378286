/*
 * Handles an item click by redrawing only the category row at the clicked position through
 * CategoryAdapter.refreshItemView. Any exception is sent to ErrorReportTask.
 */
package com.normevo.store712.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

class ItemRefreshClickListener implements AdapterView.OnItemClickListener {
    final FilterActivity2 activity;

    ItemRefreshClickListener(FilterActivity2 filterActivity2) {
        activity = filterActivity2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Unlike notifyDataSetChanged, this rebinds just the one row and leaves the others as
            // they are.
            activity.categoryAdapter.refreshItemView(position);
        } catch (Exception e) {
            new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
