/*
 * Click handler on a carousel image. It opens ProductFullScreenActivity with every non-empty image
 * URL from the adapter and with the tapped page's position.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;

import java.util.ArrayList;

class ProductImageClickListener implements View.OnClickListener {
    final ProductImagePagerAdapter adapter;
    final int position;

    ProductImageClickListener(ProductImagePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        ArrayList<String> listImages = new ArrayList<>();
        int i = 0;
        while (i < adapter.images.size()) {
            String imageUrl = adapter.images.get(i).getSrc();
            if (!TextUtils.isEmpty(imageUrl)) {
                listImages.add(imageUrl);
            }
            i++;
        }
        // When the adapter holds only the empty-source placeholder, the list stays empty and no
        // screen opens.
        if (listImages.size() > 0) {
            Intent intent = new Intent(adapter.activity, ProductFullScreenActivity.class);
            // position indexes the adapter's full image list, not the filtered one. For sources a,
            // empty, c, tapping position 2 sends a two-URL list with position 2.
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("imageUrls", listImages);
            adapter.activity.startActivity(intent);
            adapter.activity.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
        }
    }
}
