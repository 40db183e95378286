package com.normevo.store712.cart;

import android.widget.ImageView;

import com.normevo.store712.R;

/**
 * On onError(), loads imageUrl again through a_2, sized imageWidth by the home item height, into the
 * same view, with PlaceholderCallback next. onSuccess() does nothing.
 */
class ResizedImageCallback implements com.squareup.picasso.Callback {
    final HomeFragment home;
    final com.squareup.picasso.Picasso imageLoader;
    final ImageView imageView;
    final int imageWidth;
    final String imageUrl;

    ResizedImageCallback(HomeFragment home, com.squareup.picasso.Picasso imageLoader, String imageUrl,  int imageWidth, ImageView imageView) {
        this.home = home;
        this.imageLoader = imageLoader;
        this.imageUrl = imageUrl;
        this.imageWidth = imageWidth;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {
        // Skipped once the fragment is detached, because getResources() needs an attached
        // fragment.
        if(home.isAdded()){
            int imageHeight = (int) (home.getResources().getDimension(R.dimen.home_page_item_height));
            imageLoader.load(imageUrl).transform(new ru.truba.touchgallery.a_2(home.context, imageWidth, imageHeight))
                    .into(imageView,new PlaceholderCallback(this));
        }
    }
}
