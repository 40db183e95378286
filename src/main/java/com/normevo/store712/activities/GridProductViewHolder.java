/*
 * Caches the views of one product grid card, looked up once when the holder is created, so
 * ProductListAdapter can fill them on every bind without searching again. The adapter also writes
 * the bound row's index into position and stores the holder as the root view's tag.
 */
package com.normevo.store712.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store712.R;

public class GridProductViewHolder extends RecyclerView.ViewHolder {

	final ProductListAdapter adapter;

	ImageView productImage,wishIcon,shareIcon;
	TextView titleText,discountedPriceText,mrpText,discountPercentText;
	LinearLayout outOfStockLayout;
	ProgressBar progressBar;
	View rootView;
	/**
	 * Set by ProductListAdapter on each bind to the adapter index this holder currently shows.
	 */
	int position;

	public GridProductViewHolder(ProductListAdapter adapter,final View view) {
		super(view);
		this.adapter = adapter;
		rootView = view;

		// The spinner is only ever hidden, either by the image callbacks or when no image URL
		// exists.
		progressBar = (ProgressBar) rootView.findViewById(R.id.product_grid_item_image_progressBar);
		titleText = (TextView) rootView.findViewById(R.id.txt_product_title);
		productImage = (ImageView)rootView.findViewById(R.id.imageview_product);
		wishIcon = (ImageView) rootView.findViewById(R.id.imageview_wish_icon);
		outOfStockLayout =(LinearLayout)rootView.findViewById(R.id.linear_layout_out_of_stock);
		shareIcon = (ImageView) rootView.findViewById(R.id.imageview_share_icon);
		discountedPriceText = (TextView) rootView.findViewById(R.id.txt_price_discounted);
		mrpText = (TextView) rootView.findViewById(R.id.txt_price_mrp);
		discountPercentText = (TextView) rootView.findViewById(R.id.txt_discount_percent);
	}

}
