/*
 * Feeds the product screen's RecyclerView from the activity's products list. Each product is a
 * grid card or a list row depending on activity.gridView, and one footer view follows the last
 * product. A product row shows its title, first image, first-variant prices and wishlist and share
 * icons. Both icons carry the row position as their tag and share one listener each, which finds
 * the product again by that position. Item count and view types are read from activity.products on
 * every call, so the list must be notified whenever products changes.
 */
package com.normevo.store712.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.normevo.store712.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.model.ImageModel;
import plobalapps.android.baselib.models.ProductModel;
import plobalapps.android.baselib.model.VariantModel;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Shared state read at bind time: products, gridView, dataManager and appConfig all come from
	 * this activity.
	 */
	final ProductActivity activity;

	final Context context;

	private final int itemViewType;

	private final View footerView;

	/**
	 * Both wishlist bitmaps are decoded once here and reused by every row instead of on each bind.
	 */
	private Bitmap likeIcon = null;

	private Bitmap likeIconHover = null;

	private WishlistClickListener wishlistClickListener = null;

	private ShareProductClickListener shareClickListener = null;

	/**
	 * Also used by GridImageCallback and ListImageCallback to issue their retry requests.
	 */
	com.squareup.picasso.Picasso picasso;

	public ProductListAdapter(ProductActivity activity, View footerView,
			Context context) {
		this.activity = activity;
		this.itemViewType = 1;
		likeIcon = null;
		likeIconHover = null;
		wishlistClickListener = null;
		shareClickListener = null;

		this.context = context;
		this.footerView = footerView;
		this.picasso = com.squareup.picasso.Picasso.with(this.context);
		this.likeIcon = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.like_icon);
		this.likeIconHover = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.like_icon_hover);

		// A single listener instance serves all rows. Each click finds its product through the
		// Integer position tag set in onBindViewHolder.
		this.wishlistClickListener = new WishlistClickListener(this);
		this.shareClickListener = new ShareProductClickListener(this);
	}

	/**
	 * The footer sits just past the last product. For example, with 3 products only position 3 is
	 * last. With null or empty products, position 0 is the footer.
	 */
	public boolean isLastPosition(int position) {
		return ((activity.products != null) && (activity.products.size() > 0)) ? position == activity.products
				.size() : position == 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 2 is the footer and type 1 a product row. onCreateViewHolder and onBindViewHolder
		// both switch on these two values.
		if (isLastPosition(position))
			return 2;
		return 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Only types 1 and 2 are ever produced by getItemViewType. Any other value would return a
		// null holder.
		switch (viewType) {
		case 1:
			if (activity.gridView) {
				// Inflated without a parent, so the item's root gets no LayoutParams from its XML
				// and the layout manager supplies default ones.
				View itemLayoutView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.product_grid_item, null);
				holder = new GridProductViewHolder(this, itemLayoutView);
			} else {
				View itemLayoutView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.product_list_item, null);
				holder = new ListProductViewHolder(this, itemLayoutView);
			}
			break;
		case 2:
			// Every footer holder wraps the same footerView instance passed to the constructor.
			holder = new FooterViewHolder(this, footerView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
		// The footer (type 2) has nothing to bind, so only type 1 does work.
		switch (viewholder.getItemViewType()) {
		case 1:
			if (activity.gridView) {
				// If gridView no longer matches the kind of holder being rebound, the row is left
				// unbound instead of cast to the wrong type.
				if (viewholder instanceof GridProductViewHolder) {
					final GridProductViewHolder holder = (GridProductViewHolder) viewholder;
					// Safe to index here because the footer position, equal to products.size(),
					// never has type 1.
					final ProductModel product = activity.products
							.get(position);
					Log.d("Product list size..",
							String.valueOf(activity.products.size()));

					// Show or Hide Out of Stock

					if (product.isOutOfStock())
						holder.outOfStockLayout.setVisibility(View.VISIBLE);
					else
						holder.outOfStockLayout.setVisibility(View.INVISIBLE);

					// Set ProductName
					if (TextUtils.isEmpty(product.getTitle()))
						holder.titleText.setText("");
					else
						holder.titleText
								.setText(Html.fromHtml(product.getTitle()));

					// Bring the wishlist icon to the front
					holder.wishIcon.bringToFront();

					// Product Image
					final ArrayList<ImageModel> productImageList = product
							.getImages();
					// A recycled holder would otherwise keep showing the previous product's image
					// until the new load finishes. The placeholder also stays when there is no
					// usable URL.
					holder.productImage
							.setImageResource(R.drawable.icon_product_no_image);
					
					if (productImageList != null
							&& productImageList.size() > 0) {
						final ImageModel productImage = productImageList
								.get(0);
						if (!TextUtils.isEmpty(productImage.getUrl())) {
							// Both sides come from home_page_item_height, so the grid target is
							// square. getDimension returns pixels and the cast truncates, so for
							// example 240.75 px becomes 240.
							final int width = (int) activity.getResources()
									.getDimension(R.dimen.home_page_item_height);
							final int height = (int) activity.getResources()
									.getDimension(R.dimen.home_page_item_height);
							// centerInside after resize fits the whole image inside the box
							// without cropping. width and height are passed to the callback so its
							// retry can reuse them.
							picasso.load(productImage.getUrl()).resize(width, height)
									.transform(new ru.truba.touchgallery.a_2(context, width, height)).centerInside()
									.into(holder.productImage, 
											new GridImageCallback(this, holder, productImage, width, height));
						} else {
							// With no URL nothing will hide the spinner later, so it is hidden
							// here.
							holder.progressBar.setVisibility(ProgressBar.GONE);
						}	
					} else {
						holder.progressBar.setVisibility(ProgressBar.GONE);
					}

					// Wish icon
					Bitmap wishIcon = activity.dataManager
							.getWishlistIndex(product) != -1 ? likeIconHover
							: likeIcon;
					holder.wishIcon.setImageBitmap(wishIcon);
					// WishlistClickListener and ShareProductClickListener read this Integer back
					// as the index into activity.products.
					holder.wishIcon.setTag(Integer.valueOf(position));
					holder.wishIcon.setOnClickListener(wishlistClickListener);

					// Share icon
					holder.shareIcon.setTag(Integer.valueOf(position));
					holder.shareIcon.setOnClickListener(shareClickListener);

					// Product price strike through
					holder.mrpText
							.setPaintFlags(holder.mrpText.getPaintFlags()
									| Paint.STRIKE_THRU_TEXT_FLAG);

					// A failure while reading or formatting prices is reported through
					// ErrorReportTask. The rest of the bind still runs.
					try {
						if (product.getVariants() != null
								&& product.getVariants().size() > 0) {
							final VariantModel firstVariant = product
									.getVariants().get(0);
							// Only the first variant's prices are shown for the product.
							float price = firstVariant.getPrice();
							holder.discountedPriceText
									.setText(activity.appConfig
											.formatCurrency(String.valueOf(price)));
							float discountPercent = firstVariant.getDiscountPercent();
							if (discountPercent > 0.0f) {
								// "#.##" keeps at most two decimals and drops trailing zeros: 12.5
								// shows "12.5% off", 33.333 shows "33.33% off" and 20.0 shows "20%
								// off". In the format string, %% gives a literal percent sign.
								DecimalFormat df = new DecimalFormat("#.##");
								String discountText = df
										.format(discountPercent);
								holder.discountPercentText
										.setVisibility(View.VISIBLE);
								holder.discountPercentText
										.setText(String.format("%s%% off",
												discountText));
								float mrpPrice = firstVariant.getMrpPrice();
								// The struck-through original price appears only when there is a
								// positive discount and a positive MRP.
								if (mrpPrice > 0.0f) {
									holder.mrpText.setVisibility(View.VISIBLE);
									holder.mrpText.setText(activity.appConfig
											.formatCurrency(String.valueOf(mrpPrice)));
								} else
									holder.mrpText.setVisibility(View.GONE);
							} else {
								// Without a discount the percent label is INVISIBLE on grid cards,
								// keeping its space, but GONE in list rows.
								holder.mrpText.setVisibility(View.GONE);
								holder.discountPercentText
										.setVisibility(View.INVISIBLE);
							}
						}
					} catch (Exception e) {
						new ErrorReportTask(activity, e, activity
								.getResources().getString(
										R.string.app_id), activity
								.getResources().getString(
										R.string.api_key), getClass()
								.getSimpleName()).execute();
					}
					holder.rootView
							.setOnClickListener(new GridProductClickListener(this,
									product));
					// The holder is stored as the root view's tag with its position updated, so
					// code holding the view can reach the bound row.
					holder.position = position;
					holder.rootView.setTag(holder);
				}
			} else {
				if (viewholder instanceof ListProductViewHolder) {
					final ListProductViewHolder holder = (ListProductViewHolder) viewholder;
					final ProductModel product = activity.products
							.get(position);

					// List rows collapse the out-of-stock banner with GONE, unlike grid cards.
					if (product.isOutOfStock())
						holder.outOfStockLayout.setVisibility(View.VISIBLE);
					else
						holder.outOfStockLayout.setVisibility(View.GONE);

					if (TextUtils.isEmpty(product.getTitle()))
						holder.nameText.setText("");
					else
						holder.nameText
								.setText(Html.fromHtml(product.getTitle()));

					// Bring the wishlist icon to the front
					holder.removeIcon.bringToFront();

					final ArrayList<ImageModel> productImageList = product
							.getImages();
					holder.productImage
							.setImageResource(R.drawable.icon_product_no_image);
					if (productImageList != null
							&& productImageList.size() > 0) {
						final ImageModel productImage = productImageList
								.get(0);
						if (!TextUtils.isEmpty(productImage.getUrl())) {
							// List rows use separate width and height dimensions, unlike the
							// square grid target.
							final int width = (int) activity.getResources()
									.getDimension(R.dimen.product_listitem_width);
							final int height = (int) activity.getResources()
									.getDimension(R.dimen.product_listitem_height);
							picasso.load(productImage.getUrl()).resize(width, height)
									.transform(new ru.truba.touchgallery.a_2(context, width, height)).centerInside()
									.into(holder.productImage, new ListImageCallback(this, holder, productImage, width, height));		
						} else {
							holder.progressBar.setVisibility(ProgressBar.GONE);
						}
					} else {
						holder.progressBar.setVisibility(ProgressBar.GONE);
					}

					// Remove/Like Icon
					Bitmap wishIcon = activity.dataManager
							.getWishlistIndex(product) != -1 ? likeIconHover : likeIcon;
					holder.removeIcon.setImageBitmap(wishIcon);
					// Same position-tag contract as the grid card's wish icon, read back by
					// WishlistClickListener.
					holder.removeIcon.setTag(Integer.valueOf(position));
					holder.removeIcon.setOnClickListener(wishlistClickListener);

					// Share icon
					holder.shareIcon.setVisibility(View.VISIBLE);
					holder.shareIcon.setTag(Integer.valueOf(position));
					holder.shareIcon.setOnClickListener(shareClickListener);

					holder.mrpText
							.setPaintFlags(holder.mrpText.getPaintFlags()
									| Paint.STRIKE_THRU_TEXT_FLAG);

					try {
						if (product.getVariants() != null
								&& product.getVariants().size() > 0) {
							final VariantModel firstVariant = product
									.getVariants().get(0);
							float price = firstVariant.getPrice();
							holder.discountedPriceText
									.setText(activity.appConfig
											.formatCurrency(String.valueOf(price)));
							float discountPercent = firstVariant.getDiscountPercent();
							if (discountPercent > 0.0f) {
								DecimalFormat df = new DecimalFormat("#.##");
								String discountText = df
										.format(discountPercent);
								holder.discountPercentText
										.setVisibility(View.VISIBLE);
								holder.discountPercentText
										.setText(String.format("%s%% off",
												discountText));
								float mrpPrice = firstVariant.getMrpPrice();
								if (mrpPrice > 0.0f) {
									holder.mrpText.setVisibility(View.VISIBLE);
									holder.mrpText.setText(activity.appConfig
											.formatCurrency(String.valueOf(mrpPrice)));
								} else {
									holder.mrpText.setVisibility(View.GONE);
								}
							} else {
								holder.mrpText.setVisibility(View.GONE);
								holder.discountPercentText
										.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						new ErrorReportTask(activity, e, activity
								.getResources().getString(
										R.string.app_id), activity
								.getResources().getString(
										R.string.api_key), getClass()
								.getSimpleName()).execute();
					}
					holder.rootView
							.setOnClickListener(new ListProductClickListener(this,
									product));
					holder.position = position;
					holder.rootView.setTag(holder);
				}
			}
			break;
		case 2:
			break;
		}
	}

	/**
	 * One extra slot for the footer: 3 products give 4 items, and null or empty products give 1,
	 * the footer alone.
	 */
	@Override
	public int getItemCount() {
		return (((activity.products != null) && (activity.products.size() > 0)) ? activity.products
				.size() + 1 : 1);
	}
}
