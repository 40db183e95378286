package com.normevo.store712.cart;

import android.widget.ImageView;

import com.normevo.store712.R;

/**
 * On b(), loads imageUrl again through a_2, sized imageWidth by the home item height, into the
 * same view, with PlaceholderCallback next. a() does nothing.
 */
class ResizedImageCallback implements com.d.b.m {
    final HomeFragment activity;
    final com.d.b.ak imageLoader;
    final ImageView imageView;
    final int imageWidth;
    final String imageUrl;

    ResizedImageCallback(HomeFragment activity, com.d.b.ak imageLoader, String imageUrl,  int imageWidth, ImageView imageView) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.imageUrl = imageUrl;
        this.imageWidth = imageWidth;
        this.imageView = imageView;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {
        // Skipped once the fragment is detached, because getResources() needs an attached
        // fragment.
        if(activity.isAdded()){
            int imageHeight = (int) (activity.getResources().getDimension(R.dimen.home_page_item_height));
            imageLoader.a(imageUrl).a(new ru.truba.touchgallery.a_2(activity.context, imageWidth, imageHeight))
                    .a(imageView,new PlaceholderCallback(this));
        }
    }
}
