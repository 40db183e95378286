/*
 * Caches one error-list row's name view and error container so CartItemsAdapter can find them
 * again through the row's tag.
 */
package com.normevo.store712.cart;

import android.widget.LinearLayout;
import android.widget.TextView;

class ItemDetailHolder {
    final CartItemsAdapter host;

    ItemDetailHolder(CartItemsAdapter cartItemsAdapter) {
        super();
        host = cartItemsAdapter;
    }

    TextView nameText;
    LinearLayout detailLayout;
}
