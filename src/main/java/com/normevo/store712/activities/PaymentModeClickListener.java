/*
 * Handles a tap on a payment mode. It marks the mode as the adapter's selected position, redraws
 * the list, and then replaces the activity's paymentViews with the chosen option's children before
 * asking the activity to refresh them. The list is cleared first, so views from the previous mode
 * never remain. Switching from a mode with three children to one with a single child leaves
 * exactly one view.
 */
package com.normevo.store712.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.common.ErrorReportTask;

class PaymentModeClickListener implements AdapterView.OnItemClickListener {
    final PaymentOptionsActivity activity;

    PaymentModeClickListener(PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            activity.paymentModeAdapter.selectedPosition = position;
            activity.paymentModeAdapter.notifyDataSetChanged();
            // This reads through selectedPosition, which was just set to position, so it is the
            // tapped item.
            PaymentOption item = activity.paymentModeAdapter.items
                    .get(activity.paymentModeAdapter.selectedPosition);
            activity.paymentViews.clear();
            ArrayList<PaymentOption> views = item
                    .getChildren();
            for (int i = 0; i < views.size(); i++)
                activity.paymentViews.add(views.get(i));
            activity.refreshPaymentViews();
        } catch (Exception e) {
            new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
