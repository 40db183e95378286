/*
 * Holds the views of one product row, looked up once from the inflated item view. The adapter's
 * useExtendedLayout flag picks between two sets of view ids in that view. The extended set
 * includes a share icon. The other set points the wishlist icon at a remove-product image and
 * hides the add-to-cart button. The adapter fills these fields on each bind.
 */
package com.normevo.store712.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store712.R;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView titleView;
    ImageView wishIcon;
    TextView discountedPriceView;
    TextView mrpView;
    TextView discountPercentView;
    LinearLayout outOfStockLayout;
    ImageView shareIcon;
    /**
     * The list index of the bound product, rewritten by onBindViewHolder on every bind.
     */
    int position;
    ProgressBar progressBar;
    /**
     * The adapter stores this holder as the root view's tag.
     */
    View rootView;
    final ProductGridAdapter adapter;

    public ProductViewHolder(ProductGridAdapter adapter, View mrootView) {
        super(mrootView);
        this.adapter = adapter;
        rootView = mrootView;
        // The flag is read once at construction; the adapter sets it in its own constructor,
        // before any holder exists.
        if (adapter.useExtendedLayout) {
            progressBar = (ProgressBar) rootView.findViewById(R.id.product_grid_item_image_progressBar);
            titleView = (TextView) rootView.findViewById(R.id.txt_product_title);
            imageView = (ImageView) rootView.findViewById(R.id.imageview_product);
            wishIcon = (ImageView) rootView.findViewById(R.id.imageview_wish_icon);
            outOfStockLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_out_of_stock);
            shareIcon = (ImageView) rootView.findViewById(R.id.imageview_share_icon);
            discountedPriceView = (TextView) rootView.findViewById(R.id.txt_price_discounted);
            mrpView = (TextView) rootView.findViewById(R.id.txt_price_mrp);
            discountPercentView = (TextView) rootView.findViewById(R.id.txt_discount_percent);
        } else {

            progressBar = (ProgressBar) rootView.findViewById(R.id.product_grid_item_image_progressBar);
            imageView = (ImageView) rootView.findViewById(R.id.imgView_product_image);
            titleView = (TextView) rootView.findViewById(R.id.txtView_product_name);
            outOfStockLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_out_of_stock);
            discountedPriceView = (TextView) rootView.findViewById(R.id.txt_price_discounted);
            mrpView = (TextView) rootView.findViewById(R.id.txt_price_mrp);
            discountPercentView = (TextView) rootView.findViewById(R.id.txt_discount_percent);
            // In this layout the wish icon field points at the remove-product image, so the
            // adapter's wishlist bitmap and listener go onto it.
            wishIcon = (ImageView) rootView.findViewById(R.id.imgView_remove_product);
            Button buyButton = (Button) rootView.findViewById(R.id.btn_add_to_cart);

            // The item view must contain btn_add_to_cart when this branch runs, or this call
            // fails.
            buyButton.setVisibility(View.GONE);
        }
    }
}
