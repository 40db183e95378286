/*
 * Hides WebViewTitleActivity's progress bar, reached through its package-visible field, each time
 * a page finishes loading.
 */
package com.normevo.store712.activities;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the page spinner of the titled web view screen once a page has finished loading.
 */
class TitleWebViewClient extends WebViewClient {
    final WebViewTitleActivity activity;

    TitleWebViewClient(WebViewTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Nothing here shows the bar again, so it stays hidden for later pages.
        activity.progressBar.setVisibility(View.GONE);
    }
}
