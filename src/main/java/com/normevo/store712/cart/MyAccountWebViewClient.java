/*
 * Reveals the My Account WebView and hides its progress bar when a page finishes loading. This
 * ends the load that handleMyAccountResponse starts with loadUrl.
 */
package com.normevo.store712.cart;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyAccountWebViewClient extends WebViewClient
{
    final ProfileFragment fragment;

    MyAccountWebViewClient(ProfileFragment profileFragment)
    {
        fragment = profileFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        fragment.accountProgressBar.setVisibility(View.GONE);
        fragment.accountWebView.setVisibility(View.VISIBLE);
    }
}
