/*
 * Switches FilterActivity2 to the clicked category. A new CategoryValuesAdapter built for that
 * category goes onto the values list, and the category list is redrawn so that the highlight moves
 * to the clicked row.
 */
package com.normevo.store712.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.models.FilterCategory;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final FilterActivity2 activity;

    CategoryItemClickListener(FilterActivity2 filterActivity2) {
        activity = filterActivity2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            FilterCategory category = activity.categories.get(position);
            activity.valuesAdapter = new CategoryValuesAdapter(activity, category);
            activity.currentCategory = category;
            activity.valuesListView.setAdapter(activity.valuesAdapter);
            // selectedPosition must be set before notifyDataSetChanged, because
            // CategoryAdapter.getView reads it to decide which row to highlight.
            activity.selectedPosition = position;
            activity.categoryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
