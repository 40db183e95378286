/*
 * Feeds the cart RecyclerView with one row per item in the fragment's cartItemList, plus a single
 * footer row after the last item; all state is read from and written to CartFragment. Item rows
 * show the image, title, variant options, prices, shipping and quantity. After a place-order sync,
 * each row is compared against syncList to flag short or missing stock. Creating the footer holder
 * wires the fragment's coupon and order-detail views, and each footer bind refreshes order
 * details, coupon visibility and saved state. Errors inside a row bind are reported through
 * ErrorReportTask instead of being thrown.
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

import com.normevo.store712.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.model.ProductVariant;
import plobalapps.android.baselib.model.VariantOption;
import plobalapps.android.baselib.common.ErrorReportTask;

class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final CartFragment cartFragment;

    private final int itemType = 1;

    /**
     * Picasso instance taken from the fragment's context in each constructor and used for every
     * row image.
     */
    private com.squareup.picasso.Picasso imageLoader;

    /**
     * Footer view given at construction; it is replaced, and also copied to the fragment, whenever
     * a footer holder is created.
     */
    private View footerView = null;

    /**
     * Also restores the fragment's saved state at construction, before any row is bound; the
     * second constructor does not.
     */
    CartAdapter(CartFragment cartFragment, View footerView) {
        this.cartFragment = cartFragment;
        this.footerView = footerView;
        imageLoader = com.squareup.picasso.Picasso.with(cartFragment.getContext());
        cartFragment.restoreState(cartFragment.savedState);
    }

    /**
     * Sets the fragment's place-order flag at construction; the rows themselves still come from
     * the fragment's cartItemList.
     */
    public CartAdapter(CartFragment cartFragment, View footerView, ArrayList<CartItem> items, boolean fromPlaceOrder) {
        this.cartFragment = cartFragment;
        this.footerView = footerView;
        imageLoader = com.squareup.picasso.Picasso.with(cartFragment.getContext());
        cartFragment.isFromPlaceOrder = fromPlaceOrder;
    }

    /**
     * Swaps in the list that the stock check compares against, not the displayed rows, then
     * rebinds every row so the flags and footer refresh. Example: after a place-order sync,
     * passing true makes each tracked row look itself up by id in data.
     */
    public void updateCartItems(ArrayList<CartItem> data, boolean fromPlaceOrder) {
        cartFragment.syncList = data;
        cartFragment.isFromPlaceOrder = fromPlaceOrder;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // size is the item count plus one for the footer, so the footer sits at the position equal
        // to the item count. Example: 3 items give size 4, so positions 0 to 2 are items (1) and
        // position 3 is the footer (2). A null list leaves size 0, and no position matches -1.
        int size = 0;
        if (cartFragment.cartItemList != null) {
            size = cartFragment.cartItemList.size() + 1;
        }

        // the row after the last cart item is the footer
        return position == size - 1 ? 2 : 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot, not the cart item.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null or empty list hides the footer too, so nothing is drawn for an empty cart;
        // otherwise the count is the items plus one footer.
        return cartFragment.cartItemList == null || cartFragment.cartItemList.size() <= 0 ? 0 : cartFragment.cartItemList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                // Inflated without a parent, so the row root's layout_ attributes from the XML are
                // not applied.
                viewHolder = new CartItemViewHolder(this, ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shopping_cart_item, null));
                break;
            case 2:
                // The footer is inflated against the fragment's list without attaching; storing it
                // on both the adapter and the fragment keeps one current footer reference.
                footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_cart_footer, cartFragment.itemsRecyclerView, false);
                cartFragment.footerView = footerView;
                // The holder's constructor fills the fragment's coupon and order-detail fields
                // from this footer, so it must run before any footer bind.
                viewHolder = new CartFooterViewHolder(this, footerView);
                break;
        }
        // Any other view type returns null.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String optionValue;
        switch (holder.getItemViewType()) {
            case 1:
                try {
                    CartItemViewHolder itemViewHolder = (CartItemViewHolder) holder;
                    // The position indexes cartItemList directly; the footer never reaches this
                    // case.
                    CartItem cartItem = cartFragment.cartItemList.get(position);
                    Product product = cartItem.getProduct();

                    // A missing or empty image list gets the placeholder, and the progress view is
                    // hidden at once.
                    if (product.getImages() == null || product.getImages().size() <= 0) {
                        itemViewHolder.mProductImage.setImageResource(R.drawable.icon_product_no_image);
                        itemViewHolder.mProductImageProgress.setVisibility(View.GONE);
                    } else {
                        // Only the first image is shown; a null entry or an empty URL also falls
                        // back to the placeholder.
                        ProductImage image = (ProductImage) product.getImages().get(0);
                        if (image == null || TextUtils.isEmpty(image.getUrl())) {
                            itemViewHolder.mProductImageProgress.setVisibility(View.GONE);
                            itemViewHolder.mProductImage.setImageResource(R.drawable.icon_product_no_image);
                        } else {
                            try {
                                // Resized to the product list item dimensions and centred inside.
                                // The callback gets the row's progress view and holder so it can
                                // end loading or set the placeholder.
                                imageLoader.load(image.getUrl()).resize((int) cartFragment.getResources().getDimension(R.dimen.product_listitem_width), (int) cartFragment.getResources().getDimension(R.dimen.product_listitem_height)).centerInside().into(itemViewHolder.mProductImage, new ProductImageCallback(this, itemViewHolder.mProductImageProgress, itemViewHolder));
                            } catch (Exception e) {
                                // A failure setting up the load is reported, but the rest of the
                                // row still binds.
                                new ErrorReportTask(cartFragment.getActivity(), e, cartFragment.getResources().getString(R.string.app_id), cartFragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                            }
                        }
                    }
                    // Titles are parsed as HTML; an empty title clears any text left from a
                    // recycled row.
                    if (!TextUtils.isEmpty(product.getTitle())) {
                        itemViewHolder.mProductName.setText(Html.fromHtml(product.getTitle()));
                    } else {
                        itemViewHolder.mProductName.setText("");
                    }
                    // A row whose variant is not inventory tracked skips the stock check; the
                    // other rows still take it after a place-order sync.
                    boolean isFromPlaceOrder = cartFragment.isFromPlaceOrder;
                    // An index past the variant list throws here and is handled by the catch
                    // below, which reports it and stops binding this row.
                    if (product.getVariants() != null && product.getVariants().size() > 0 && !product.getVariants().get(cartItem.getVariantIndex()).isInventoryTracked()) {
                        isFromPlaceOrder = false;
                    }
                    if (isFromPlaceOrder) {
                        String cartItemId = cartItem.getId();
                        boolean itemFound = false;
                        int index = -1;

                        // syncList may be null; then no item is found and every tracked row is
                        // marked out of stock.
                        if (cartFragment.syncList != null) {
                            for (int j = 0; j < cartFragment.syncList.size(); j++) {
                                // Ids compare ignoring case, and the first match wins.
                                if (cartItemId.equalsIgnoreCase(cartFragment.syncList.get(j).getId())) {
                                    itemFound = true;
                                    index = j;
                                    break;
                                }
                            }
                        }
                        if (itemFound) {
                            // maxQty is the quantity the sync reports for this item.
                            int maxQty = -1;
                            if (index != -1) {
                                maxQty = cartFragment.syncList.get(index).getQuantity();
                            }
                            // Example: a cart quantity of 5 against a synced 3 strikes through the
                            // quantity and shows the only-available text with 3 in orange. Equal
                            // or lower quantities show normally, and editing stays enabled either
                            // way.
                            if (cartItem.getQuantity() > maxQty) {
                                itemViewHolder.mQtyValue.setText(String.format(cartFragment.context.getString(R.string.msg_quantity), String.valueOf(cartItem.getQuantity())));
                                itemViewHolder.mQtyValue.setPaintFlags(itemViewHolder.mMrpPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                itemViewHolder.mAvailabilityText.setVisibility(View.VISIBLE);
                                itemViewHolder.mAvailabilityText.setText(String.format(cartFragment.context.getString(R.string.msg_only_product_available), maxQty));
                                itemViewHolder.mAvailabilityText.setTextColor(cartFragment.getResources().getColor(R.color.orange_color));
                                itemViewHolder.mEditImage.setEnabled(true);
                                itemViewHolder.mEditImage.setClickable(true);
                                itemViewHolder.mEditText.setEnabled(true);
                                itemViewHolder.mEditText.setClickable(true);
                            } else {
                                itemViewHolder.mQtyValue.setText(String.format(cartFragment.getString(R.string.msg_quantity), String.valueOf(cartItem.getQuantity())));
                                itemViewHolder.mAvailabilityText.setVisibility(View.GONE);
                                // Clears only the strike-through left by a recycled row.
                                itemViewHolder.mQtyValue.setPaintFlags(itemViewHolder.mQtyValue.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                itemViewHolder.mEditImage.setEnabled(true);
                                itemViewHolder.mEditImage.setClickable(true);
                                itemViewHolder.mEditText.setEnabled(true);
                                itemViewHolder.mEditText.setClickable(true);
                            }
                        } else {
                            // An item absent from syncList is marked out of stock on the model
                            // itself. Both edit views are disabled so its quantity can't be
                            // changed.
                            itemViewHolder.mQtyValue.setText(String.format(cartFragment.getString(R.string.msg_quantity), String.valueOf(cartItem.getQuantity())));
                            itemViewHolder.mQtyValue.setPaintFlags(itemViewHolder.mMrpPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            itemViewHolder.mAvailabilityText.setVisibility(View.VISIBLE);
                            itemViewHolder.mAvailabilityText.setText(R.string.msg_out_of_stock);
                            cartItem.setOutOfStock(true);
                            itemViewHolder.mEditImage.setEnabled(false);
                            itemViewHolder.mEditImage.setClickable(false);
                            itemViewHolder.mEditText.setEnabled(false);
                            itemViewHolder.mEditText.setClickable(false);
                            itemViewHolder.mAvailabilityText.setTextColor(cartFragment.getResources().getColor(R.color.product_discount_color));
                        }
                    } else {
                        // Outside a place-order sync, everything the sync path may leave on a
                        // recycled row is reset: text, availability, strike-through and edit
                        // views.
                        itemViewHolder.mQtyValue.setText(String.format(cartFragment.getString(R.string.msg_quantity), String.valueOf(cartItem.getQuantity())));
                        itemViewHolder.mAvailabilityText.setVisibility(View.GONE);
                        itemViewHolder.mQtyValue.setPaintFlags(itemViewHolder.mQtyValue.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        itemViewHolder.mEditImage.setEnabled(true);
                        itemViewHolder.mEditImage.setClickable(true);
                        itemViewHolder.mEditText.setEnabled(true);
                        itemViewHolder.mEditText.setClickable(true);
                    }
                    String product_variant_options = "";
                    if (product.getVariants() != null && product.getVariants().size() > 0) {
                        float productDiscount;
                        float price;
                        ProductVariant productVariant = product.getVariants().get(cartItem.getVariantIndex());
                        ArrayList<VariantOption> variant_options = productVariant.getOptionValues();
                        // Values containing the default title string are skipped, and the rest are
                        // joined with " / ". Example: values Red, X and Large, where X contains
                        // the default title string, give "Red / Large".
                        for (int optionIndex = 0; optionIndex < variant_options.size(); optionIndex++) {
                            optionValue = variant_options.get(optionIndex).getValue();
                            if (!optionValue.contains(cartFragment.getResources().getString(R.string.default_title))) {
                                if (!TextUtils.isEmpty(product_variant_options)) {
                                    product_variant_options += " / ";
                                }
                                product_variant_options = product_variant_options + optionValue;
                            }
                        }
                        // A variant whose values are all default leaves the text empty, and the
                        // option line is hidden.
                        if (!TextUtils.isEmpty(product_variant_options)) {
                            itemViewHolder.mProductVariantOption1.setVisibility(View.VISIBLE);
                            itemViewHolder.mProductVariantOption1.setText(Html.fromHtml(product_variant_options));
                        } else {
                            itemViewHolder.mProductVariantOption1.setVisibility(View.GONE);
                        }
                        float mrp = productVariant.getCompareAtPrice();
                        // A compare-at price of zero or less hides the MRP line.
                        if (mrp > 0.0f) {
                            itemViewHolder.mMrpPrice.setVisibility(View.VISIBLE);
                            itemViewHolder.mMrpPrice.setText(cartFragment.currencyFormatter.formatCurrency(String.valueOf(mrp)));
                        } else {
                            itemViewHolder.mMrpPrice.setVisibility(View.GONE);
                        }
                        price = productVariant.getPrice();
                        itemViewHolder.mDiscountPrice.setText(cartFragment.currencyFormatter.formatCurrency(String.valueOf(price)));
                        // The variant's discount is used only when a compare-at price is set;
                        // otherwise it counts as zero.
                        if (mrp != 0.0f) {
                            productDiscount = productVariant.getDiscountPercentage();
                        } else {
                            productDiscount = 0.0f;
                        }
                        if (productDiscount > 0.0f) {
                            // Up to two decimals with trailing zeros dropped: 12.5 prints "12.5",
                            // 33.333 prints "33.33" and 20.0 prints "20".
                            String discountPercentage = new DecimalFormat("#.##").format(productDiscount);
                            itemViewHolder.mDiscountPercent.setVisibility(View.VISIBLE);
                            itemViewHolder.mDiscountPercent.setText(String.format(cartFragment.getString(R.string.msg_percentage_off), discountPercentage));
                        } else {
                            // With no positive discount the MRP is hidden too, even when a
                            // compare-at price was shown above.
                            itemViewHolder.mMrpPrice.setVisibility(View.GONE);
                            itemViewHolder.mDiscountPercent.setVisibility(View.GONE);
                        }
                        // Strike-through is set on every bind, whether or not the MRP is visible.
                        itemViewHolder.mMrpPrice.setPaintFlags(itemViewHolder.mMrpPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        if (productVariant.isShippingRequired()) {
                            itemViewHolder.mShippingLayout.setVisibility(View.VISIBLE);
                            // A positive charge is formatted as currency; zero or less shows the
                            // shipping-applicable text.
                            if (productVariant.getShippingCharge() > 0.0d) {
                                itemViewHolder.mShippingValue.setText(cartFragment.currencyFormatter.formatCurrency(String.valueOf(productVariant.getShippingCharge())));
                            } else {
                                itemViewHolder.mShippingValue.setText(cartFragment.getResources().getString(R.string.shipping_applicable));
                            }
                        } else {
                            itemViewHolder.mShippingLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Without variants, the price and shipping parts are hidden and the price
                        // text is cleared, so nothing from a recycled row remains.
                        itemViewHolder.mShippingLayout.setVisibility(View.GONE);
                        itemViewHolder.mProductVariantOption1.setVisibility(View.GONE);
                        itemViewHolder.mMrpPrice.setVisibility(View.GONE);
                        itemViewHolder.mDiscountPercent.setVisibility(View.GONE);
                        itemViewHolder.mDiscountPrice.setText("");
                    }
                    // The position is set again on every bind, because holders are recycled and
                    // the same views stand for different rows.
                    itemViewHolder.mRemoveItemImage.setTag(position);
                    itemViewHolder.mRemoveItemText.setTag(position);
                    // The remove and edit views of all rows share the fragment's listeners.
                    itemViewHolder.mRemoveItemImage.setOnClickListener(cartFragment.cartUpdateListener);
                    itemViewHolder.mRemoveItemText.setOnClickListener(cartFragment.cartUpdateListener);
                    itemViewHolder.mEditImage.setTag(position);
                    itemViewHolder.mEditText.setTag(position);
                    itemViewHolder.mEditImage.setOnClickListener(cartFragment.cartItemsListener);
                    itemViewHolder.mEditText.setOnClickListener(cartFragment.cartItemsListener);
                    // The listener captures this row's product and item at bind time.
                    itemViewHolder.mUserImageLayout.setOnClickListener(new ProductItemClickListener(this, product, cartItem));
                    return;
                } catch (Exception e) {
                    // Any failure while binding an item is reported, and the rest of that row is
                    // left as it was.
                    new ErrorReportTask(cartFragment.getActivity(), e, cartFragment.getResources().getString(R.string.app_id), cartFragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    return;
                }
            case 2:
                // Every footer bind recomputes the order details, applies couponEnabled and
                // restores savedState, so the footer follows the latest fragment state after
                // notifyDataSetChanged.
                cartFragment.populateOrderDetails();
                cartFragment.setCouponViewVisible(cartFragment.couponEnabled);
                cartFragment.restoreState(cartFragment.savedState);
                return;
            default:
                return;
        }
    }
}
