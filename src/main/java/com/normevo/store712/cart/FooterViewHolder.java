/*
 * Wraps the footer row's view, which is either the adapter's footer view or an empty View when
 * none was given; nothing is bound into it.
 */
package com.normevo.store712.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    final ProductGridAdapter adapter;

    public FooterViewHolder(ProductGridAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
