/*
 * Click handler for an address row's remove control. It only shows a fixed toast through the
 * adapter's activity, and no address is removed.
 */
package com.normevo.store712.activities;

import android.view.View;

class UnavailableClickListener implements View.OnClickListener {
    final AddressAdapter adapter;

    UnavailableClickListener(AddressAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showToast("API is not available!!");
    }
}
