/*
 * WebView callbacks for MoreSubPageFragment that switch among its progress bar, web view and error
 * view. A load error is stored in the fragment's errorCode, and onPageFinished reads it to decide
 * which view stays visible. A certificate error stops the spinner and raises a dialog whose button
 * and Back key both cancel the load and leave the screen.
 */
package com.normevo.store712.cart;

import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normevo.store712.R;

class SubPageWebViewClient extends WebViewClient {

        final MoreSubPageFragment fragment;

        SubPageWebViewClient(MoreSubPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            fragment.progressBar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    fragment.getActivity());
            builder.setMessage(
                    fragment.getString(R.string.ssl_error))
                    .setNegativeButton(fragment.getResources().getString(R.string.back_to_safety),
                            new SslCancelClickListener(this, handler))
                    .setOnKeyListener(new SslBackKeyListener(this, handler));
            builder.create().show();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Stored so that the onPageFinished call following a failed load can tell the failure
            // apart from a success.
            fragment.errorCode = errorCode;
            fragment.webView.setVisibility(View.GONE);
            fragment.errorView.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            fragment.progressBar.setVisibility(View.GONE);

            // Any of these seven codes keeps the web view hidden and leaves the error view as
            // onReceivedError set it. Any other value, including 0 after a retry, shows the web
            // view and hides the error view.
            if (fragment.errorCode == WebViewClient.ERROR_HOST_LOOKUP
                    || fragment.errorCode == WebViewClient.ERROR_TIMEOUT
                    || fragment.errorCode == WebViewClient.ERROR_UNKNOWN
                    || fragment.errorCode == WebViewClient.ERROR_FILE
                    || fragment.errorCode == WebViewClient.ERROR_FILE_NOT_FOUND
                    || fragment.errorCode == WebViewClient.ERROR_CONNECT
                    || fragment.errorCode == WebViewClient.ERROR_BAD_URL) {
                fragment.webView.setVisibility(View.GONE);
            } else {
                fragment.errorView.setVisibility(View.GONE);
                fragment.webView.setVisibility(View.VISIBLE);
            }
        }
    }
