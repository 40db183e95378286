/*
 * Share button handler that builds a plain-text message from the app name, the product title and a
 * link, opens the system share chooser, and records a product-shared event. The link is a deep
 * link built from the configured host, the product path and the product id when AppConfig reports
 * deep linking enabled; otherwise it is the product's web URL.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.utils.AppConfig;

class ShareProductClickListener2 implements View.OnClickListener {
    final ProductDetailsActivity activity;

    ShareProductClickListener2(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Spanned title;
        if (!TextUtils.isEmpty(activity.productData.getTitle())) {
            // The title is read as HTML, so tags and entities become plain text in the message.
            title = Html.fromHtml(activity.productData.getTitle());
        } else {
            title = Html.fromHtml(" ");
        }
        String strShareUrl = null;
        // A null AppConfig instance falls back to the product URL.
        if (AppConfig.instance != null && AppConfig.instance.isDeepLinkEnabled()) {
            strShareUrl =
                    "Check out what I have found on the " + activity.getString(R.string.app_name) + ". \n" + "I think you will like the " + title + ".\n" + "\n" + activity.getString(R.string.deep_link_host) + activity.getString(R.string.deep_link_product_suburl) + activity.productData.getId();
        } else {
            strShareUrl =
                    "Check out what I have found on the " + activity.getString(R.string.app_name) + ". \n" + "I think you will like the " + title + ".\n" + "\n" + activity.productData.getProductUrl();
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, strShareUrl);
        activity.startActivity(Intent.createChooser(share,
                "Sharing " + title + " via " + activity.getString(R.string.app_name)));
        // The event is recorded as soon as the chooser starts, whether or not a share actually
        // completes.
        activity.settings.trackEvent(activity.getString(R.string.category_product), activity.getString(R.string.action_product_shared), activity.productData.getId(), 1L);
    }
}
