/*
 * Shares a grid product as plain text through the system chooser, then records a share event. The
 * product is found in HomeFragment.products by the Integer index in the tapped view's tag. Any
 * exception, including a bad tag or index, is sent as an error report and nothing further happens.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.models.ProductModel;
import plobalapps.android.baselib.utils.AppConfig;
import plobalapps.android.baselib.common.ErrorReportTask;

class ShareClickListener implements View.OnClickListener {
    final ProductGridAdapter adapter;

    ShareClickListener(ProductGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            Spanned title;
            int index = (int) view.getTag();
            ProductModel product = HomeFragment.products.get(index);

            if (!TextUtils.isEmpty(product.getTitle())) {
                // Html.fromHtml strips markup, so the title reads as plain text inside the
                // message; an empty title becomes a space.
                title = Html.fromHtml(product.getTitle());
            } else {
                title = Html.fromHtml(" ");
            }
            String shareText = "";
            // With no AppConfig instance or with deep links off, the product's own URL is shared.
            // Otherwise a link is built from the deep-link host, the product sub-path and the
            // product id.
            if (AppConfig.instance == null || !AppConfig.instance.isDeepLinkEnabled()) {
                shareText = "Check out what I have found on the " + adapter.home.getString(R.string.app_name) + ". \nI think you will like the " + title + ".\n\n"
                        + product.getUrl();
            } else {
                shareText = "Check out what I have found on the " + adapter.home.getString(R.string.app_name) + ". \nI think you will like the " + title + ".\n\n"
                        + adapter.home.getString(R.string.deep_link_host) + adapter.home.getString(R.string.deep_link_product_suburl) + product.getId();
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            adapter.home.startActivity(Intent.createChooser(intent, "Sharing " + title + " via " + adapter.home.getString(R.string.app_name)));
            // The event is sent only after the chooser starts, with the product id as label and
            // value 1.
            adapter.home.tracker.trackEvent(adapter.home.getResources().getString(R.string.category_product), adapter.home.getResources().getString(R.string.action_product_shared), product.getId(), 1);
        } catch (Exception e) {
            new ErrorReportTask(adapter.home.context,
                    e, adapter.home.getResources().getString(R.string.app_id), adapter.home.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }
}
