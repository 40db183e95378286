/*
 * Toasts the tapped brand label taken from the checkbox's tag, for example "Casio (182) selected",
 * using the fragment's context.
 */
package com.normevo.store712.cart;

import android.view.View;
import android.widget.Toast;

class FilterClickListener implements View.OnClickListener {
    final FilterAdapter adapter;

    FilterClickListener(FilterAdapter filterAdapter) {
        this.adapter = filterAdapter;
    }

    @Override
    public void onClick(View paramView) {
        Toast.makeText(this.adapter.fragment.context,
                paramView.getTag().toString() + " selected", Toast.LENGTH_LONG).show();
    }
}
