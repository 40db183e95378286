/*
 * Confirms the chosen delivery address. If a row is selected, it shows the pincode-check dialog
 * and sends request 22 tagged add, carrying the selected Address. If nothing is selected, it shows
 * a toast asking for an address.
 */
package com.normevo.store712.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

class SelectAddressClickListener implements View.OnClickListener {
    final MyAddressesActivity activity;

    SelectAddressClickListener(MyAddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.addressAdapter.selectedPosition != -1) {
            activity.loadingDialog.setTitle(activity.getResources().getString(R.string.check_pincode));
            activity.loadingDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
            activity.loadingDialog.show();
            Bundle b = new Bundle();
            b.putString("TAG", activity.getString(R.string.add));
            // selectedPosition is used as an index here, so it must lie within the adapter's
            // current address list.
            b.putSerializable(activity.getString(R.string.add), activity.addressAdapter.addresses.get(activity.addressAdapter.selectedPosition));
            activity.sendRequest(22, b);
        } else {
            activity.showToast("Please add address for delivery.");
        }
    }
}
