/*
 * Binds each favourite's product into a recycled product row: title, first image, first-variant
 * price with discount and struck-through MRP, and the out-of-stock badge. RecyclerView learns of
 * changes to fragment.favourites only through the notify methods, so the fragment must call one
 * after editing the list. The row and the add button use listeners that the fragment owns, share
 * goes to a single ProductShareListener, and remove is handled here. Because holders are recycled,
 * every bind resets tags, listeners and visibilities.
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store712.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.model.ImageModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.common.ErrorReportTask;

/**
 * Rows of the Profile tab's Favourites list, read live from fragment.favourites, so the list the
 * fragment holds is always the one shown. Every clickable view of a row carries the row position
 * as an Integer tag: the row opens the product, the button adds it to the cart, the icons share it
 * or ask to remove it.
 */
class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.FavouriteViewHolder> implements View.OnClickListener {

    final ProfileFragment fragment;
    private final Context context;
    /**
     * One Picasso instance, taken from the given context, serves the adapter for its whole life.
     */
    private final com.squareup.picasso.Picasso imageLoader;
    /**
     * Built once and shared by every row's share icon.
     */
    private final ProductShareListener shareListener;

    FavouritesAdapter(ProfileFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        imageLoader = com.squareup.picasso.Picasso.with(context);
        shareListener = new ProductShareListener(fragment);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. onBindViewHolder is called only for positions below this
        // count.
        return fragment.favourites == null ? 0 : fragment.favourites.size();
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView adds the view itself.
        return new FavouriteViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FavouriteViewHolder holder, int position) {
        Product product = fragment.favourites.get(position).getProduct();
        // Set on every bind in both directions, so a recycled row never keeps another product's
        // badge.
        holder.outOfStockLayout.setVisibility(product.isOutOfStock() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(product.getTitle())) {
            holder.nameText.setText(Html.fromHtml(product.getTitle()));
        } else {
            holder.nameText.setText("");
        }

        // Only the first image is shown; without a URL the empty image shows, and a failed load
        // shows the error image.
        holder.progressBar.setVisibility(View.GONE);
        ArrayList<ImageModel> images = product.getImages();
        if (images != null && images.size() > 0 && !TextUtils.isEmpty(images.get(0).getUrl())) {
            // The dimensions are in pixels, truncated to int. resize with centerInside scales the
            // image to fit inside that box without cropping.
            int width = (int) context.getResources().getDimension(R.dimen.product_listitem_width);
            int height = (int) context.getResources().getDimension(R.dimen.product_listitem_height);
            imageLoader.load(images.get(0).getUrl()).resize(width, height).centerInside()
                    .error(R.drawable.ic_error).into(holder.productImage);
        } else {
            // Set directly so that a recycled row does not keep the previous product's image.
            holder.productImage.setImageResource(R.drawable.ic_empty);
        }

        // Priced from the first variant, as the product lists do.
        holder.mrpText.setPaintFlags(holder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        try {
            if (product.getVariants() != null && product.getVariants().size() > 0) {
                Variant variant = product.getVariants().get(0);
                // The price passes through String.valueOf before formatCurrency. For example, the
                // float 499.0 becomes "499.0" and is then formatted.
                holder.discountedPriceText.setText(fragment.appConfig.formatCurrency(String.valueOf(variant.getPrice())));
                float discountPercent = variant.getDiscountPercent();
                if (discountPercent > 0.0f) {
                    holder.discountPercentText.setVisibility(View.VISIBLE);
                    holder.discountPercentText.setText(String.format(fragment.getString(R.string.msg_percentage_off),
                            new DecimalFormat("#.##").format(discountPercent)));
                    // The MRP shows only when both the discount and the MRP are positive;
                    // otherwise it is hidden.
                    if (variant.getMrpPrice() > 0.0f) {
                        holder.mrpText.setVisibility(View.VISIBLE);
                        holder.mrpText.setText(fragment.appConfig.formatCurrency(String.valueOf(variant.getMrpPrice())));
                    } else {
                        holder.mrpText.setVisibility(View.GONE);
                    }
                } else {
                    holder.mrpText.setVisibility(View.GONE);
                    holder.discountPercentText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A failure is reported here and binding continues, so tags and listeners are still
            // set below.
            new ErrorReportTask(context, e, fragment.getResources().getString(R.string.app_id),
                    fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }

        // The tags hold the position at bind time, and the listeners read them back as Integer.
        // They are reset on every bind because holders move between positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(fragment.clickListener);
        holder.addToCartButton.setVisibility(View.VISIBLE);
        holder.addToCartButton.setTag(position);
        holder.addToCartButton.setOnClickListener(fragment.addToCartListener);
        holder.shareIcon.setTag(position);
        holder.shareIcon.setOnClickListener(shareListener);
        holder.removeIcon.setImageResource(R.drawable.like_icon_hover);
        holder.removeIcon.setTag(position);
        // The adapter handles remove itself, through onClick below.
        holder.removeIcon.setOnClickListener(this);
    }

    /**
     * The remove icon: asks before the favourite at the tagged position is removed.
     */
    @Override
    public void onClick(View v) {
        fragment.showRemoveConfirmation((Integer) v.getTag());
    }

    /**
     * Looks up the row's views once per inflation, so binds never call findViewById.
     */
    static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        final ImageView productImage;
        final ProgressBar progressBar;
        final LinearLayout outOfStockLayout;
        final TextView nameText;
        final TextView discountedPriceText;
        final TextView mrpText;
        final TextView discountPercentText;
        final Button addToCartButton;
        final ImageView removeIcon;
        final ImageView shareIcon;

        FavouriteViewHolder(View view) {
            super(view);
            productImage = (ImageView) view.findViewById(R.id.imgView_product_image);
            progressBar = (ProgressBar) view.findViewById(R.id.product_grid_item_image_progressBar);
            outOfStockLayout = (LinearLayout) view.findViewById(R.id.linear_layout_out_of_stock);
            nameText = (TextView) view.findViewById(R.id.txtView_product_name);
            discountedPriceText = (TextView) view.findViewById(R.id.txt_price_discounted);
            mrpText = (TextView) view.findViewById(R.id.txt_price_mrp);
            discountPercentText = (TextView) view.findViewById(R.id.txt_discount_percent);
            addToCartButton = (Button) view.findViewById(R.id.btn_add_to_cart);
            removeIcon = (ImageView) view.findViewById(R.id.imgView_remove_product);
            shareIcon = (ImageView) view.findViewById(R.id.imageview_share_icon);
        }
    }
}
