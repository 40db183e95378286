/*
 * Records a tapped address row as the chosen one. It writes the list position into the adapter's
 * selectedPosition and asks the adapter to redraw, so the selected icon moves to the new row.
 * Failures are reported through ErrorReportTask instead of being thrown.
 */
package com.normevo.store712.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

class AddressItemClickListener implements AdapterView.OnItemClickListener {
    final MyAddressesActivity activity;

    AddressItemClickListener(MyAddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            activity.addressAdapter.selectedPosition = position;
            activity.addressAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
