/*
 * Backs the home product list with a header row, one row per product in the static
 * HomeFragment.products list, and a footer row. Positions map as header 0, products 1 to n and
 * footer n+1. A null or empty list still yields a header and a footer, at positions 0 and 1.
 * Binding a product row fills its title, stock badge, first image, wishlist icon and first-variant
 * prices. It also wires shared wishlist and share listeners that find the product from the icon's
 * Integer tag. Images load through Picasso, with GridImageCallback handling the retry.
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import plobalapps.android.baselib.model.ImageModel;
import plobalapps.android.baselib.models.ProductModel;
import plobalapps.android.baselib.model.VariantModel;
import plobalapps.android.baselib.common.ErrorReportTask;

public class ProductGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Context context;
    final HomeFragment home;
    private final View headerView;
    private final View footerView;

    private final int spanCount = 1;
    private final int columnCount = 1;

    com.squareup.picasso.Picasso imageLoader;

    /**
     * Both like bitmaps are decoded once in the constructor and shared by every row.
     */
    private Bitmap likeBitmap = null;
    private Bitmap likeHoverBitmap = null;
    /**
     * A single instance of each listener serves all rows, because each row carries its list index
     * in the icon tag.
     */
    private WishlistClickListener wishlistClickListener = null;
    private ShareClickListener shareClickListener = null;

    /**
     * Chooses which set of view ids ProductViewHolder looks up; the constructor argument
     * overwrites this default.
     */
    boolean useExtendedLayout = true;

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Example: with 3 products the footer is at position 4; with none it sits at position 1, right
     * after the header.
     */
    public boolean isFooterPosition(int position) {
        if (HomeFragment.products != null && HomeFragment.products.size() > 0) {
            return position == HomeFragment.products.size() + 1;
        } else {
            return position == 1;
        }
    }

    public ProductGridAdapter(HomeFragment homeFragment, View mheaderView, View mfooterView, Context context, boolean showExtendedLayout) {
        home = homeFragment;
        this.context = context;
        // Only the header is required; footerView may be null, and the footer row is then an empty
        // view.
        if (mheaderView == null) {
            throw new IllegalArgumentException("header may not be null");
        }
        headerView = mheaderView;
        footerView = mfooterView;
        useExtendedLayout = showExtendedLayout;

        imageLoader = com.squareup.picasso.Picasso.with(this.context);
        likeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.like_icon);
        likeHoverBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.like_icon_hover);
        wishlistClickListener = new WishlistClickListener(this);
        shareClickListener = new ShareClickListener(this);
    }

    // view types: 0 header, 1 product item, 2 footer
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        } else if (isFooterPosition(position)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case 1:
                // Inflating with a null root means the item root's XML layout_ attributes are not
                // applied.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item, null);
                holder = new ProductViewHolder(this, itemView);
                break;
            case 0:
                holder = new HeaderViewHolder(this, headerView);
                break;
            case 2:
                holder = new FooterViewHolder(this, footerView != null ? footerView : new View(parent.getContext()));
                break;
            // Any other type yields null, but getItemViewType only ever returns 0, 1 or 2.
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case 1:
                // The row position minus one for the header gives the list index, so position 1 is
                // product 0.
                int index = position - 1;
                ProductViewHolder holder = (ProductViewHolder) viewHolder;
                ProductModel product = HomeFragment.products.get(index);
                if (product.isOutOfStock()) {
                    holder.outOfStockLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.outOfStockLayout.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(product.getTitle())) {
                    holder.titleView.setText(Html.fromHtml(product.getTitle()));
                } else {
                    holder.titleView.setText("");
                }
                holder.wishIcon.bringToFront();
                ArrayList<ImageModel> imageList = product.getImages();
                // The placeholder is set first, so a recycled row does not keep the previous
                // product's picture while loading or when the product has no images.
                holder.imageView.setImageResource(R.drawable.icon_product_no_image);
                if (imageList != null && imageList.size() > 0) {
                    ImageModel image = imageList.get(0);
                    // Only the first image is shown, resized and transformed to a square whose
                    // sides are the home item height.
                    int dimen = (int) (home.getResources().getDimension(R.dimen.home_page_item_height));
                    imageLoader.load(image.getUrl()).resize(dimen, dimen)
                            .transform(new ru.truba.touchgallery.a_2(context, dimen, dimen)).centerInside().into(holder.imageView, new GridImageCallback(this, holder, image, dimen, dimen));
                }
                // A wishlist index other than -1 means the product is already saved, and it shows
                // with the hover bitmap.
                holder.wishIcon.setImageBitmap(home.dataSource.getWishlistIndex(product) != -1 ? likeHoverBitmap : likeBitmap);
               // The tag carries the list index for WishlistClickListener and ShareClickListener,
               // not the adapter position.
               holder.wishIcon.setTag(index);
               holder.wishIcon.setOnClickListener(wishlistClickListener);

                holder.shareIcon.setTag(index);
                holder.shareIcon.setOnClickListener(shareClickListener);

                //Paint flag that we can strike through text in the mrp view.
                holder.mrpView.setPaintFlags(holder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                try {
                    if (product.getVariants() != null && product.getVariants().size() > 0) {
                        // Prices come from the first variant only.
                        VariantModel selectedVariant = product.getVariants().get(0);

                        float mrp = selectedVariant.getMrp();
                        float price = selectedVariant.getPrice();

                        // An MRP of zero or less hides the struck-through price.
                        if (mrp > 0) {
                            holder.mrpView.setVisibility(View.VISIBLE);
                            holder.mrpView.setText(home.appConfig.formatCurrency(String.valueOf(mrp)));
                        } else {
                            holder.mrpView.setVisibility(View.GONE);
                        }
                        holder.discountedPriceView.setText(home.appConfig.formatCurrency(String.valueOf(price)));

                        float discountPercentage = selectedVariant.getDiscountPercent();

                        // Example: 12.5 shows "12.5% off" and 10.0 shows "10% off", because "#.##"
                        // drops trailing zeros. With no positive discount the MRP is hidden again
                        // even if it was shown above, so only the price remains.
                        if (discountPercentage > 0) {
                            DecimalFormat df = new DecimalFormat("#.##");
                            String discountText = df.format(discountPercentage);
                            holder.discountPercentView.setVisibility(View.VISIBLE);
                            holder.discountPercentView.setText(String.format("%s%% off", discountText));
                        } else {
                            holder.mrpView.setVisibility(View.GONE);
                            holder.discountPercentView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.discountedPriceView.setText("");
                        holder.mrpView.setVisibility(View.GONE);
                        holder.discountPercentView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    // An exception leaves the row partly bound. The error is reported, and binding
                    // carries on with the click listener below.
                    new ErrorReportTask(home.context,
                            e, home.getResources().getString(R.string.app_id), home.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
                }

                // A new details listener is made on each bind, which ties the tap to this product.
                // The holder itself is stored in the root view's tag.
                holder.rootView.setOnClickListener(new ProductDetailsClickListener(this, product));
                holder.position = index;
                holder.rootView.setTag(holder);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 products give 7 rows, while a null or empty list gives 2, the header and
        // footer only.
        if (HomeFragment.products != null && HomeFragment.products.size() > 0) {
            return HomeFragment.products.size() + 1 + 1; // +1 for the header, +1 for the footer.
        } else {
            return 2;
        }
    }
}
