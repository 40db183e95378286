/*
 * Grid cell holder for a product. The constructor looks up each child view once, so binding code
 * can set title, prices, stock state and icons without repeated findViewById calls. It also keeps
 * the owning adapter.
 */
package com.normevo.store712.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store712.R;

public class ProductGridHolder extends RecyclerView.ViewHolder {
	final ProductAdapter adapter;
	ProgressBar progressBar;
	ImageView productImage;
	LinearLayout outOfStockLayout;
	TextView titleText;
	TextView mrpText;
	TextView discountedPriceText;
	TextView discountPercentText;
	ImageView wishIcon;
	ImageView shareIcon;
	View rootView;
	/**
	 * Not set in the constructor; it holds whatever row index the binding code assigns.
	 */
	int position;
	public ProductGridHolder(ProductAdapter adapter, View convertView) {
		super(convertView);
		this.adapter = adapter;
		this.rootView = convertView;
		// The layout must contain every id looked up here; a missing one leaves that field null.
		progressBar = (ProgressBar) rootView.findViewById(R.id.product_grid_item_image_progressBar);
		titleText = (TextView) rootView.findViewById(R.id.txt_product_title);
		productImage = (ImageView) rootView.findViewById(R.id.imageview_product);
		wishIcon = (ImageView) rootView.findViewById(R.id.imageview_wish_icon);
		outOfStockLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_out_of_stock);
		shareIcon = (ImageView) rootView.findViewById(R.id.imageview_share_icon);
		//adding price tags
		discountedPriceText = (TextView) rootView.findViewById(R.id.txt_price_discounted);
		mrpText = (TextView) rootView.findViewById(R.id.txt_price_mrp);
		discountPercentText = (TextView) rootView.findViewById(R.id.txt_discount_percent);
	}

}
