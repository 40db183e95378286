/*
 * Pages the product details image carousel. The images come from the activity's productData, or
 * from a single empty-source placeholder when that list is null or empty, so the pager has at
 * least one page. Each page inflates pager_item and loads its image through Picasso with a spinner
 * and a retry chain. It also shows or hides the activity's indicator row and opens the full-screen
 * gallery on tap.
 */
package com.normevo.store712.activities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.ImageModel;
import ru.truba.touchgallery.a_2;

class ProductImagePagerAdapter extends PagerAdapter {
    final ProductDetailsActivity activity;
    Context context;
    LayoutInflater inflater;
    ArrayList<ImageModel> images = null;
    /**
     * The same Picasso instance is reused by ImageLoadCallback for its retry.
     */
    Picasso picasso;

    public ProductImagePagerAdapter(ProductDetailsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        picasso = Picasso.with(this.context);

        if (activity.productData.getImages() == null || activity.productData.getImages().size() == 0) {
            ImageModel img = new ImageModel();
            img.setSrc("");
            images = new ArrayList<>();
            images.add(img);
        } else {
            images = activity.productData.getImages();
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its root view, the same object that instantiateItem returns.
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.pager_item_imageView);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.pager_item_progressBar);

        ImageModel item = images.get(position);

        if (item != null) {
            // This is set again on every page build. With one image the indicator is hidden but
            // keeps its space, because it is set to INVISIBLE and not GONE.
            if (images.size() == 1) {
                activity.indicatorLayout.setVisibility(View.INVISIBLE);
            } else {
                activity.indicatorLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item.getSrc())) {
                String imageUrl = item.getSrc();

                imageView.setImageResource(0);
                int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                int screenHeight = (int) activity.getResources().getDimension(R.dimen.pdp_img_height);
                // Load at the geometric mean of screen width and image height, then transform to fit
                int billboardImageSize = (int) Math.ceil(Math.sqrt(screenWidth * screenHeight));
                // For a width of 1080 and a height of 750, 1080*750 = 810000, whose square root is
                // 900, so the request is resized to 900x900 and kept within those bounds by
                // centerInside before a_2 runs.
                picasso.load(imageUrl)
                        .resize(billboardImageSize, billboardImageSize)
                        .transform(new a_2(context, screenWidth, screenHeight))
                        .centerInside()
                        .into(imageView, new ImageLoadCallback(this, progress, imageUrl, screenWidth,
                                screenHeight, imageView));
            } else {
                // An empty source, as in the placeholder, gets the no-image drawable without any
                // network load.
                imageView.setImageResource(R.drawable.icon_product_no_image);
            }
        }

        // The tag records the page index; the click listener also carries the position itself.
        imageView.setTag(position);
        imageView.setOnClickListener(new ProductImageClickListener(this, position));

        // PagerAdapter expects instantiateItem to add the page to the container itself, and
        // destroyItem removes it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
