/*
 * Shows a long toast naming the tapped color, read from the clicked view's tag; ColorAdapter sets
 * that tag to the row's label, giving for example "Red (58) selected".
 */
package com.normevo.store712.cart;

import android.view.View;
import android.widget.Toast;

class ColorClickListener implements View.OnClickListener {
    final ColorAdapter adapter;

    ColorClickListener(ColorAdapter colorAdapter) {
        this.adapter = colorAdapter;
    }

    @Override
    public void onClick(View paramView) {
        Toast.makeText(this.adapter.fragment.context,
                paramView.getTag().toString() + " selected", Toast.LENGTH_LONG).show();
    }
}
