/*
 * Caches one color row's label, checkbox and swatch views so a recycled row skips the findViewById
 * lookups.
 */
package com.normevo.store712.cart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class ColorViewHolder {
    final ColorAdapter adapter;
    TextView label;
    CheckBox checkBox;
    View colorView;

    ColorViewHolder(ColorAdapter adapter) {
        this.adapter = adapter;
    }
}
