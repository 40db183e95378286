/*
 * Supplies the home banner pager. Each page inflates home_pager_item and loads its banner image
 * with Picasso at screen width by the home item height. Each page also puts its position in the
 * image tag and attaches a click listener. Failed loads continue through BannerImageCallback's
 * retry chain. The page count reads home.popularOfferList directly, so that list must be non-null
 * before the pager calls getCount().
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.normevo.store712.R;

import plobalapps.android.baselib.model.BannerModel;
import plobalapps.android.baselib.model.ImageModel;

/**
 * Pages over home.popularOfferList, one banner image with its own progress bar per page.
 */
public class HomeBannerPagerAdapter extends PagerAdapter {
    final HomeFragment home;
    com.squareup.picasso.Picasso imageLoader;

    public HomeBannerPagerAdapter(HomeFragment home, Context context) {
        this.home = home;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = com.squareup.picasso.Picasso.with(context);
    }

    @SuppressWarnings("FieldCanBeLocal")
	Context context;
    LayoutInflater inflater;

    @Override
    public int getCount() {
        return home.popularOfferList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, which instantiateItem returns and destroyItem
        // removes.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.home_pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.pager_item_imageView);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pager_item_progressBar);
        ImageModel image = ((BannerModel) home.popularOfferList.get(position)).getImage();
        // Loading is skipped when the fragment is detached, because getResources() needs an
        // attached fragment. The page is still added, tagged and clickable.
        if (null != image && home.isAdded()) {
            if (!TextUtils.isEmpty(image.getUrl())) {
                // Example: on a 1080-pixel-wide screen the image is resized to 1080 by the item
                // height, and centerInside keeps its aspect ratio within that box.
                int dimen = home.getResources().getDisplayMetrics().widthPixels;
                imageLoader.load(image.getUrl()).resize(dimen, (int) home.getResources().getDimension(R.dimen.home_page_item_height)).centerInside()
                        .into(imageView, new BannerImageCallback(this, progressBar, image, dimen, imageView));
            } else {
                imageView.setImageResource(R.drawable.icon_product_no_image);
            }
        }
        // The Integer tag is the page position and is set on every page, whether or not an image
        // was loaded.
        imageView.setTag(position);
        imageView.setOnClickListener(new HomeItemClickListener(this));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
