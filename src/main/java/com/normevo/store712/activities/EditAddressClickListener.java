/*
 * Opens the address editor for one row, passing that row's Address as a serializable extra under
 * "TAG". The position is fixed when the row is bound, and the address is read from the adapter's
 * current list at click time.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

class EditAddressClickListener implements View.OnClickListener {
    final AddressAdapter adapter;
    final int position;

    EditAddressClickListener(AddressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, EditAddressActivity.class);
        intent.putExtra("TAG", adapter.addresses.get(position));
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
