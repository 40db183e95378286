/*
 * Reacts to a state picked in EditAddressActivity's spinner by showing a wait dialog and asking
 * for that state's cities through activity.sendRequest. Failures are reported through
 * ErrorReportTask.
 */
package com.normevo.store712.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

class CitySelectListener implements AdapterView.OnItemSelectedListener {
    final EditAddressActivity activity;

    CitySelectListener(EditAddressActivity editAddressActivity) {
        activity = editAddressActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Spinner row n maps to stateIds.get(n - 1). States and cities both go out as request
            // 22, told apart only by the "TAG" entry.
            if (activity.stateIds.size() != 0 && position != 0) {
                // Row 0 and an empty stateIds send nothing. When a request is sent, the dialog is
                // shown first, so it is already up before the request leaves.
                activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
                activity.progressDialog.show();
                Bundle bundle = new Bundle();
                bundle.putString("TAG", activity.getString(R.string.cities));
                bundle.putSerializable(activity.getString(R.string.message), activity.stateIds.get(position - 1));
                activity.sendRequest(22, bundle);
            }
        } catch (Exception e) {
            new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), activity.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Clearing the selection triggers no request.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
