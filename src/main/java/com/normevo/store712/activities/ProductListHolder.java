/*
 * List row holder for a product. The constructor caches each child view once for binding. It also
 * hides the add-to-cart button, which is not kept in a field, so rows built here start without it.
 */
package com.normevo.store712.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store712.R;

public class ProductListHolder extends RecyclerView.ViewHolder {

	TextView nameText;
	ProgressBar progressBar;
	ImageView productImage;
	LinearLayout outOfStockLayout;
	TextView mrpText;
	TextView discountedPriceText;
	TextView discountPercentText;
	ImageView removeIcon;
	ImageView shareIcon;
	View rootView;
	/**
	 * Not set in the constructor; it holds the row index assigned by binding code.
	 */
	int position;
	final ProductAdapter adapter;

	public ProductListHolder(ProductAdapter adapter, View convertView) {
		super(convertView);
		this.adapter = adapter;
		this.rootView = convertView;

		// The image spinner shares its id with the grid layout, while the image and name use
		// list-specific ids.
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.product_grid_item_image_progressBar);
		productImage = (ImageView) rootView
				.findViewById(R.id.imgView_product_image);
		nameText = (TextView) rootView.findViewById(R.id.txtView_product_name);
		discountedPriceText = (TextView) rootView
				.findViewById(R.id.txt_price_discounted);
		mrpText = (TextView) rootView.findViewById(R.id.txt_price_mrp);
		discountPercentText = (TextView) rootView
				.findViewById(R.id.txt_discount_percent);
		// Unlike the grid cell, this row has a remove icon instead of a wish icon.
		removeIcon = (ImageView) rootView
				.findViewById(R.id.imgView_remove_product);
		shareIcon = (ImageView) rootView
				.findViewById(R.id.imageview_share_icon);
		Button addToCartBtn = (Button) rootView
				.findViewById(R.id.btn_add_to_cart);
		addToCartBtn.setVisibility(View.GONE);
		outOfStockLayout = (LinearLayout) rootView
				.findViewById(R.id.linear_layout_out_of_stock);
	}

}
