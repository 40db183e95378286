/*
 * Holds one cart row's views, looked up once from the inflated row so the adapter can bind each
 * item without repeated lookups. The constructor resolves every widget by id and tints the remove
 * and edit icons with one color taken from the cart fragment's resources. The adapter's
 * cartFragment must therefore be set before any row is created.
 */
package com.normevo.store712.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store712.R;

public class CartItemViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Kept for reaching the cart fragment; the constructor reads its resources through it.
     */
    final CartAdapter adapter;
    RelativeLayout mUserImageLayout;
    RelativeLayout mShippingLayout;
    ImageView mProductImage;
    TextView mProductName;
    ProgressBar mProductImageProgress;
    TextView mShippingValue;
    TextView mProductVariantOption1;
    TextView mProductVariantOption2;
    TextView mProductVariantOption3;
    TextView mQtyValue;
    TextView mDiscountPrice;
    TextView mMrpPrice;
    TextView mDiscountPercent;
    ImageView mRemoveItemImage;
    TextView mRemoveItemText;
    ImageView mEditImage;
    TextView mEditText;
    /**
     * Every lookup casts to a fixed widget type, so the row layout must hold these ids with
     * matching classes or the cast throws a ClassCastException. A missing id gives null, which
     * fails at once only for the two tinted icons and otherwise fails later when the row is bound.
     */
    public CartItemViewHolder(CartAdapter cartAdapter, View view) {
        super(view);
        adapter = cartAdapter;
        mUserImageLayout = (RelativeLayout) view
                .findViewById(R.id.layout_user_image);
        mShippingLayout = (RelativeLayout) view.findViewById(R.id.shipping_charges_shopping_cart_relative_layout);

        mProductImage = (ImageView) view.findViewById(R.id.imgView_product_image);
        mProductName = (TextView) view.findViewById(R.id.txtview_product_name);
        mProductImageProgress = (ProgressBar) view
                .findViewById(R.id.imgView_product_image_pb);
        mShippingValue = (TextView)view.findViewById(R.id.shipping_charges_shopping_cart_value_textview);
        mProductVariantOption1 = (TextView) view
                .findViewById(R.id.shopping_cart_item_variant_option_1);
        mProductVariantOption2 = (TextView) view
                .findViewById(R.id.shopping_cart_item_variant_option_2);
        mProductVariantOption3 = (TextView) view
                .findViewById(R.id.shopping_cart_item_variant_option_3);
        mQtyValue = (TextView) view.findViewById(R.id.txt_item_qty_value);
        mDiscountPrice = (TextView) view.findViewById(R.id.txt_price_discounted);
        mMrpPrice = (TextView) view.findViewById(R.id.txt_price_mrp);
        mDiscountPercent = (TextView) view.findViewById(R.id.txt_discount_percent);
        mRemoveItemImage = (ImageView) view.findViewById(R.id.img_remove_item);
        // Both icons get the same color filter, so remove and edit look alike.
        mRemoveItemImage.setColorFilter(cartAdapter.cartFragment
                .getResources().getColor(
                        R.color.img_remove_color));
        mRemoveItemText = (TextView) view.findViewById(R.id.txt_remove_item);
        mEditImage = (ImageView) view.findViewById(R.id.img_edit_item);
        mEditImage.setColorFilter(cartAdapter.cartFragment
                .getResources().getColor(
                        R.color.img_remove_color));
        mEditText = (TextView) view.findViewById(R.id.txt_edit_item);
        // mAvailabilityText is assigned here but declared after the constructor; field order makes
        // no difference in Java.
        mAvailabilityText = (TextView) view.findViewById(R.id.item_availability_textview);
    }
    TextView mAvailabilityText;
}
