/*
 * Shares one product from the list as plain text when its share icon is tapped. The row is found
 * through the Integer position tag that ProductListAdapter sets. The message names the app and the
 * product title and ends with a link, built from the deep-link host and product id when deep links
 * are enabled and from the product's own URL otherwise. After the chooser opens, a product-shared
 * event is tracked through the activity's settings. Any exception along the way is reported with
 * ErrorReportTask instead of crashing.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.common.StoreConfig;
import plobalapps.android.baselib.models.ProductModel;

class ShareProductClickListener implements View.OnClickListener {
    final ProductListAdapter adapter;

    ShareProductClickListener(final ProductListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        try {
            // The tag must be the Integer position set in onBindViewHolder. A missing or wrong tag
            // throws and ends in the error report below.
            final int tag = (Integer) v.getTag();
            final ProductModel product = adapter.activity.products
                    .get(tag);

            Spanned title = null;
            // Html.fromHtml turns the stored title into styled text. An empty title becomes a
            // single space, so the message never reads "null".
            if (!TextUtils.isEmpty(product.getTitle())) {
                title = Html.fromHtml(product
                        .getTitle());
            } else {
                title = Html.fromHtml(" ");
            }

            // share to deep link
            final String deepLinkBaseURL = adapter.activity
                    .getString(R.string.deep_link_host);
            String productSubURL = adapter.activity
                    .getString(R.string.deep_link_product_suburl);
            String deepLinkURL = null;
            // Deep links are used only when StoreConfig.instance exists and enables them;
            // otherwise the product's web URL is used.
            if (StoreConfig.instance != null
                    && StoreConfig.instance.isDeepLinkEnabled()) {
                deepLinkURL = "Check out what I have found on the "
                        + adapter.activity
                        .getString(
                                R.string.app_name)
                        + ". \nI think you will like the "
                        + title
                        + ".\n\n"
                        + deepLinkBaseURL
                        + productSubURL
                        + product.getId();

            } else {
                String website = product.getUrl();
                deepLinkURL = "Check out what I have found on the "
                        + adapter.activity
                        .getString(R.string.app_name)
                        + ". \nI think you will like the "
                        + title + ".\n\n" + website;
            }

            Intent share = new Intent(
                    Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT,
                    deepLinkURL);

            // createChooser lets the user pick the receiving app each time, with a title naming
            // the product and the app.
            adapter.activity.startActivity(Intent
                    .createChooser(
                            share,
                            "Sharing "
                                    + title
                                    + " via "
                                    + adapter.activity
                                    .getString(R.string.app_name)));

            // send shared tracking
            adapter.activity.settings
                    .trackEvent(adapter.activity
                                    .getString(R.string.category_product),
                            adapter.activity
                                    .getString(R.string.action_product_shared),
                            product.getId(), 1L);

        } catch (Exception e) {
            new ErrorReportTask(adapter.activity, e, adapter.activity.getResources().getString(
                    R.string.app_id), adapter.activity.getResources()
                    .getString(R.string.api_key), getClass()
                    .getSimpleName()).execute();
        }

    }
}
