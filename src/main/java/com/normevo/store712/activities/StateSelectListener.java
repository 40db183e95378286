/*
 * Reacts to a country picked in EditAddressActivity's spinner. It drops the activity's loaded
 * cities, shows a wait dialog, and asks for that country's states through activity.sendRequest
 * with code 22, tagged with the states string.
 */
package com.normevo.store712.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.common.ErrorReportTask;

class StateSelectListener implements AdapterView.OnItemSelectedListener {
    final EditAddressActivity activity;

    StateSelectListener(EditAddressActivity editAddressActivity) {
        activity = editAddressActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Spinner position i maps to countryIds.get(i - 1): position 3 sends the third
            // country. Nothing is sent while countryIds is empty.
            if (activity.countryIds.size() != 0 && i != 0) {
                // cityList is replaced by an empty list before the states are requested, so cities
                // loaded for an earlier country are not kept.
                activity.cityList = new ArrayList<>();
                activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
                activity.progressDialog.show();
                Bundle bundle = new Bundle();
                bundle.putString("TAG", activity.getString(R.string.states));
                bundle.putSerializable(activity.getString(R.string.message), activity.countryIds.get(i - 1));
                activity.sendRequest(22, bundle);
            }
        } catch (Exception e) {
            // Any exception in the steps above is reported through ErrorReportTask, run with an
            // empty parameter array.
            ErrorReportTask errorLogSender = new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), activity.getClass().getSimpleName());
            String[] params = new String[0];
            errorLogSender.execute(params);
        }
    }

    /**
     * Clearing the selection triggers no request.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
