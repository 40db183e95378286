/*
 * Keeps links whose host matches the starting page's host inside the WebView. Every other URL is
 * handed to the system as an ACTION_VIEW intent, started from the product details activity.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExternalLinkWebViewClient extends WebViewClient {
    final ProductDetailsActivity activity;
    String pageUrl;

    ExternalLinkWebViewClient(ProductDetailsActivity activity, String pageUrl) {
        this.activity = activity;
        this.pageUrl = pageUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String urlHost = Uri.parse(url).getHost();
        // A URL with no host, such as one with a mailto scheme, fails this check and opens outside
        // the WebView; so does any URL when pageUrl has no host.
        if (urlHost != null && urlHost.equals(Uri.parse(pageUrl).getHost())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
        return true;
    }
}
