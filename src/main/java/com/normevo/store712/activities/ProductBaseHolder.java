/*
 * Minimal row holder that keeps only the item view and its adapter, looking up no child views.
 */
package com.normevo.store712.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ProductBaseHolder extends RecyclerView.ViewHolder {
	final ProductAdapter adapter;
	public ProductBaseHolder(ProductAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
	}
	 
}
