/*
 * Holds a filter row's label and checkbox views so recycled rows reuse them without lookups.
 */
package com.normevo.store712.cart;

import android.widget.CheckBox;
import android.widget.TextView;

class FilterViewHolder {
    final FilterAdapter adapter;
    TextView label;
    CheckBox checkBox;

    FilterViewHolder(FilterAdapter adapter) {
        this.adapter = adapter;
    }
}
