/*
 * Holds the looked-up child views of one address row, so AddressAdapter can rebind a recycled row
 * without searching its view tree again. It is stored in the row's tag.
 */
package com.normevo.store712.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AddressViewHolder {
    final AddressAdapter adapter;

    AddressViewHolder(AddressAdapter adapter) {
        this.adapter = adapter;
    }

    TextView bottomView, nameView, mobileView, addressView, cityView, stateView, countryView;
    LinearLayout editView, removeView;
    View borderView;
    ImageView selectedIcon;
}
