/*
 * Opens the address editor to add an address. The intent carries no extra, unlike
 * EditAddressClickListener, which passes the row's Address under "TAG". The editor slides in from
 * the right.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

class AddAddressClickListener implements View.OnClickListener {
    final MyAddressesActivity activity;

    AddAddressClickListener(MyAddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
