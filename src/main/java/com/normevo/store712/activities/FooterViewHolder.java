/*
 * Holds the footer view that ProductListAdapter shows after the last product. Nothing is bound
 * into it.
 */
package com.normevo.store712.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterViewHolder extends RecyclerView.ViewHolder {
	final ProductListAdapter adapter;

	public FooterViewHolder(ProductListAdapter adapter,final View footerView) {
		super(footerView);
		this.adapter = adapter;
	}
}
