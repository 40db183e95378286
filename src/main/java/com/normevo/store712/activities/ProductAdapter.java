/*
 * RecyclerView adapter that shows SearchProductActivity's search results as product cards followed
 * by a single footer view. It keeps no list of its own. Counts, rows, the grid-or-list choice,
 * wishlist state and price formatting all come from the activity's products, gridView, dataManager
 * and configManager. Each product bind sets the title, the first image through Picasso with a
 * fallback callback chain, the wishlist and share icons tagged with the row position, and
 * first-variant pricing. A tap on a card opens that product.
 */
package com.normevo.store712.activities;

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

import com.squareup.picasso.Picasso;
import com.normevo.store712.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.model.ImageModel;
import plobalapps.android.baselib.models.ProductModel;
import plobalapps.android.baselib.model.VariantModel;
import plobalapps.android.baselib.common.ErrorReportTask;
import ru.truba.touchgallery.a_2;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One instance each is created in the constructor and set on every row's share and wishlist
     * icons. The row is told apart by the position tag on the icon.
     */
    private ShareProductClickListener3 shareClickListener;
    private WishlistClickListener2 likeClickListener;
    private final int itemType;
    private final View footerView;
    /**
     * Both hearts are decoded once in the constructor and reused for every row. likeIconHover
     * marks products already in the wishlist.
     */
    private Bitmap likeIcon;
    private Bitmap likeIconHover;
    final Context context;
    /**
     * Package-visible so GridImageLoadCallback and ListImageLoadCallback can issue their retry
     * through the same Picasso instance.
     */
    Picasso imageLoader;
    final SearchProductActivity activity;

    public ProductAdapter(SearchProductActivity activity, View footerView, Context context) {
        this.activity = activity;
        this.itemType = 1;
        this.likeIcon = null;
        this.likeIconHover = null;
        this.likeClickListener = null;
        this.shareClickListener = null;
        this.context = context;
        this.footerView = footerView;
        this.imageLoader = Picasso.with(context);
        this.likeIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon);
        this.likeIconHover = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon_hover);
        this.likeClickListener = new WishlistClickListener2(this);
        this.shareClickListener = new ShareProductClickListener3(this);
    }

    // The footer sits right after the last product, or alone when there are none.
    public boolean isFooterPosition(int position) {
        // With 20 products the footer is position 20. With none, or a null list, it is position 0.
        if (this.activity.products == null || this.activity.products.size() <= 0) {
            return position == 0;
        } else {
            return position == this.activity.products.size();
        }
    }

    /**
     * 2 marks the footer and 1 every product. onCreateViewHolder and onBindViewHolder switch on
     * these same two numbers.
     */
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return 2;
        }
        return 1;
    }

    /**
     * Type 1 inflates the grid or list layout by gridView at creation time. The binder casts
     * by the same flag, so the flag must not change while this adapter holds holders.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 1:
                if (this.activity.gridView) {
                    vh = new ProductGridHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item, null));
                    break;
                } else {
                    vh = new ProductListHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, null));
                    break;
                }
            case 2:
                // Every footer holder wraps the one footerView passed to the constructor.
                vh = new ProductBaseHolder(this, this.footerView);
                break;
        }
        return vh;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            // Product rows are chosen by the same gridView flag that chose the holder class at
            // creation.
            case 1:
                ListImageLoadCallback callback;
                int listWidth;
                int listHeight;
                Bitmap listIcon;
                if (this.activity.gridView) {
                    Bitmap iconBitmap;
                    ProductGridHolder gridHolder = (ProductGridHolder) holder;
                    // Safe to index: footer positions never reach type 1, so position is below
                    // products.size().
                    ProductModel product = this.activity.products.get(position);
                    // The grid keeps the banner's space with INVISIBLE. The list branch uses GONE
                    // and collapses it.
                    if (product.isOutOfStock()) {
                        gridHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                    } else {
                        gridHolder.outOfStockLayout.setVisibility(View.INVISIBLE);
                    }
                    if (TextUtils.isEmpty(product.getTitle())) {
                        gridHolder.titleText.setText("");
                    } else {
                        // Grid titles are parsed as HTML, so entities and tags render. List titles
                        // are set as plain text.
                        gridHolder.titleText.setText(Html.fromHtml(product.getTitle()));
                    }
                    gridHolder.wishIcon.bringToFront();
                    ArrayList<ImageModel> images = product.getImages();
                    // The placeholder is set before loading, so a recycled holder never keeps the
                    // previous product's image while the new one loads or when this product has no
                    // images.
                    gridHolder.productImage.setImageResource(R.drawable.icon_product_no_image);
                    if (images != null && images.size() > 0) {
                        ImageModel imageModel = images.get(0);
                        // Width and height both read home_page_item_height, giving a square
                        // target.
                        int width = (int) this.activity.getResources().getDimension(R.dimen.home_page_item_height);
                        int height = (int) this.activity.getResources().getDimension(R.dimen.home_page_item_height);
                        // On failure GridImageLoadCallback retries the URL, and ImageLoadCallback2
                        // falls back to the placeholder if that fails too.
                        GridImageLoadCallback imageCallback = new GridImageLoadCallback(this, gridHolder, imageModel, width, height);
                        // Picasso's centerInside() requires a prior resize() with positive sizes,
                        // so the two calls must stay together.
                        this.imageLoader.load(imageModel.getUrl()).resize(width, height).transform(new a_2(this.context, width, height)).centerInside().into(gridHolder.productImage, imageCallback);
                    }
                    // getWishlistIndex returns -1 for products not in the wishlist. Any other
                    // index shows the filled heart.
                    if (this.activity.dataManager.getWishlistIndex(product) != -1) {
                        iconBitmap = this.likeIconHover;
                    } else {
                        iconBitmap = this.likeIcon;
                    }
                    gridHolder.wishIcon.setImageBitmap(iconBitmap);
                    // The tag carries this row's adapter position for the shared listener set
                    // next.
                    gridHolder.wishIcon.setTag(Integer.valueOf(position));
                    gridHolder.wishIcon.setOnClickListener(this.likeClickListener);
                    gridHolder.shareIcon.setTag(Integer.valueOf(position));
                    gridHolder.shareIcon.setOnClickListener(this.shareClickListener);
                    // ORing in STRIKE_THRU_TEXT_FLAG is harmless on repeated binds.
                    gridHolder.mrpText.setPaintFlags(gridHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    try {
                        float price;
                        // Only the first variant is priced. With no variants, the price views are
                        // cleared, so a recycled holder shows no other product's price.
                        if (product.getVariants() != null && product.getVariants().size() > 0) {
                            VariantModel firstVariant = product.getVariants().get(0);
                            price = firstVariant.getPrice();
                            // The float is passed as its String.valueOf text, so 499.0f arrives as
                            // 499.0.
                            gridHolder.discountedPriceText.setText(this.activity.configManager.formatCurrency(String.valueOf(price)));
                            float discountPercent = firstVariant.getDiscountPercent();
                            if (discountPercent > 0.0f) {
                                gridHolder.discountPercentText.setVisibility(View.VISIBLE);
                                // #.## keeps at most two decimals and drops trailing zeros: 20.0
                                // gives 20, and 33.333 gives 33.33.
                                gridHolder.discountPercentText.setText(String.format(this.activity.getString(R.string.msg_percentage_off), new DecimalFormat("#.##").format(discountPercent)));
                                // price is reused for the compare-at price. It shows struck
                                // through only when positive.
                                price = firstVariant.getCompareAtPrice();
                                if (price > 0.0f) {
                                    gridHolder.mrpText.setVisibility(View.VISIBLE);
                                    gridHolder.mrpText.setText(this.activity.configManager.formatCurrency(String.valueOf(price)));
                                } else {
                                    gridHolder.mrpText.setVisibility(View.GONE);
                                }
                            } else {
                                // Without a discount the grid keeps the percent slot's space with
                                // INVISIBLE, while the list uses GONE.
                                gridHolder.mrpText.setVisibility(View.GONE);
                                gridHolder.discountPercentText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            gridHolder.discountedPriceText.setText("");
                            gridHolder.mrpText.setVisibility(View.GONE);
                            gridHolder.discountPercentText.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        // A failure is reported, and the price views keep whatever was set before
                        // the exception.
                        new ErrorReportTask(this.activity, e, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                    // A fresh listener per bind captures this product, so a recycled card opens
                    // the product it now shows.
                    gridHolder.rootView.setOnClickListener(new ProductClickListener(this, product));
                    gridHolder.position = position;
                    // The holder is stored as the root view's tag together with its position.
                    gridHolder.rootView.setTag(gridHolder);
                    return;
                }
                ProductListHolder listHolder = (ProductListHolder) holder;
                // Same row rules as the grid branch, with the differences noted on the grid lines.
                ProductModel product = this.activity.products.get(position);
                if (product.isOutOfStock()) {
                    listHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                } else {
                    listHolder.outOfStockLayout.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(product.getTitle())) {
                    listHolder.nameText.setText("");
                } else {
                    listHolder.nameText.setText(product.getTitle());
                }
                // In the list layout the wishlist heart is removeIcon. It gets the same icons and
                // like listener as the grid's wishIcon.
                listHolder.removeIcon.bringToFront();
                ArrayList<ImageModel> images = product.getImages();
                listHolder.productImage.setImageResource(R.drawable.icon_product_no_image);
                if (images != null && images.size() > 0) {
                    ImageModel imageModel = images.get(0);
                    listWidth = (int) this.activity.getResources().getDimension(R.dimen.product_listitem_width);
                    listHeight = (int) this.activity.getResources().getDimension(R.dimen.product_listitem_height);
                    callback = new ListImageLoadCallback(this, listHolder, imageModel, listWidth, listHeight);
                    this.imageLoader.load(imageModel.getUrl()).resize(listWidth, listHeight).transform(new a_2(this.context, listWidth, listHeight)).centerInside().into(listHolder.productImage, callback);
                }
                if (this.activity.dataManager.getWishlistIndex(product) != -1) {
                    listIcon = this.likeIconHover;
                } else {
                    listIcon = this.likeIcon;
                }
                listHolder.removeIcon.setImageBitmap(listIcon);
                listHolder.removeIcon.setTag(Integer.valueOf(position));
                listHolder.removeIcon.setOnClickListener(this.likeClickListener);
                // The list forces the share icon visible on every bind. The grid branch leaves it
                // as inflated.
                listHolder.shareIcon.setVisibility(View.VISIBLE);
                listHolder.shareIcon.setTag(Integer.valueOf(position));
                listHolder.shareIcon.setOnClickListener(this.shareClickListener);
                listHolder.mrpText.setPaintFlags(listHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                try {
                    if (product.getVariants() != null && product.getVariants().size() > 0) {
                        VariantModel firstVariant = product.getVariants().get(0);
                        float price = firstVariant.getPrice();
                        listHolder.discountedPriceText.setText(this.activity.configManager.formatCurrency(String.valueOf(price)));
                        float discountPercent = firstVariant.getDiscountPercent();
                        if (discountPercent > 0.0f) {
                            listHolder.discountPercentText.setVisibility(View.VISIBLE);
                            listHolder.discountPercentText.setText(String.format(this.activity.getString(R.string.msg_percentage_off), new DecimalFormat("#.##").format(discountPercent)));
                            price = firstVariant.getCompareAtPrice();
                            if (price > 0.0f) {
                                listHolder.mrpText.setVisibility(View.VISIBLE);
                                listHolder.mrpText.setText(this.activity.configManager.formatCurrency(String.valueOf(price)));
                            } else {
                                listHolder.mrpText.setVisibility(View.GONE);
                            }
                        } else {
                            listHolder.mrpText.setVisibility(View.GONE);
                            listHolder.discountPercentText.setVisibility(View.GONE);
                        }
                    } else {
                        listHolder.discountedPriceText.setText("");
                        listHolder.mrpText.setVisibility(View.GONE);
                        listHolder.discountPercentText.setVisibility(View.GONE);
                    }
                } catch (Exception e2) {
                    new ErrorReportTask(this.activity, e2, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                }
                // List rows use ProductItemClickListener, while grid cards use
                // ProductClickListener.
                listHolder.rootView.setOnClickListener(new ProductItemClickListener(this, product));
                listHolder.position = position;
                listHolder.rootView.setTag(listHolder);
                return;
            default:
                return;
        }
    }

    /**
     * One extra slot holds the footer, so 20 products give 21 items. An empty or null list still
     * gives 1, so the footer alone shows.
     */
    public int getItemCount() {
        if (this.activity.products == null || this.activity.products.size() <= 0) {
            return 1;
        }
        return this.activity.products.size() + 1;
    }
}
