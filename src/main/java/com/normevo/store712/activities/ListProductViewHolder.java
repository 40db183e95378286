/*
 * Caches the views of one product list row for ProductListAdapter. The adapter binds title, first
 * image, prices and the share icon here, and uses removeIcon as this row's wishlist toggle. The
 * row's add-to-cart button is looked up only to hide it, so list rows built by this holder never
 * show it. position and the root view's tag are set by the adapter on each bind.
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

public class ListProductViewHolder extends RecyclerView.ViewHolder {

	final ProductListAdapter adapter;

	/**
	 * removeIcon gets the wishlist bitmap and WishlistClickListener in this layout, taking the
	 * grid card's wishIcon role.
	 */
	ImageView productImage,removeIcon,shareIcon;
	TextView nameText,discountedPriceText,mrpText,discountPercentText;
	LinearLayout outOfStockLayout;
	ProgressBar progressBar;
	View rootView;
	int position;
	public ListProductViewHolder(ProductListAdapter adapter, final View view) {
		super(view);
		this.adapter = adapter;
		rootView = view;

		progressBar = (ProgressBar) rootView.findViewById(R.id.product_grid_item_image_progressBar);
		productImage = (ImageView) rootView.findViewById(R.id.imgView_product_image);
		nameText = (TextView) rootView.findViewById(R.id.txtView_product_name);
		discountedPriceText = (TextView) rootView.findViewById(R.id.txt_price_discounted);
		mrpText = (TextView) rootView.findViewById(R.id.txt_price_mrp);
		discountPercentText = (TextView) rootView.findViewById(R.id.txt_discount_percent);
		removeIcon = (ImageView) rootView.findViewById(R.id.imgView_remove_product);
		shareIcon = (ImageView) rootView.findViewById(R.id.imageview_share_icon);
		// The button is hidden once at creation and not kept as a field, so no later bind can show
		// it again.
		Button addCartBtn = (Button) rootView.findViewById(R.id.btn_add_to_cart);
		addCartBtn.setVisibility(View.GONE);
		outOfStockLayout =(LinearLayout)rootView.findViewById(R.id.linear_layout_out_of_stock);
	}

}
