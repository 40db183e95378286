/*
 * Retry button handler for MoreSubPageFragment's error view. It repeats the fragment's content
 * choice from onCreateView using the stored elementsJson: url first, then body, then body_html. It
 * reads and writes the fragment's package-private views and errorCode directly, so the fragment
 * must have finished onCreateView before a click arrives.
 */
package com.normevo.store712.cart;

import android.view.View;

import com.normevo.store712.R;

import org.json.JSONException;

import plobalapps.android.baselib.utils.ExceptionReportTask;

class RetryClickListener2 implements View.OnClickListener {

        final MoreSubPageFragment fragment;

        RetryClickListener2(MoreSubPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            try {

                if (fragment.elementsJson.has("url")) {
                    String url = fragment.elementsJson.getString("url");
                    if (fragment.networkChecker.isConnected()) {
                        // Resetting errorCode before the reload matters because
                        // SubPageWebViewClient.onPageFinished keeps the web view hidden while
                        // errorCode still holds one of its listed load errors. The web view is
                        // made visible there, not here.
                        fragment.errorCode = 0;
                        // Unlike the GONE used elsewhere, INVISIBLE keeps the error view's layout
                        // space while the page loads.
                        fragment.errorView.setVisibility(View.INVISIBLE);
                        fragment.progressBar.setVisibility(View.VISIBLE);
                        fragment.webView.loadUrl(url);
                    } else {
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.webView.setVisibility(View.GONE);
                        fragment.errorView.setVisibility(View.VISIBLE);
                    }
                } else if (fragment.elementsJson.has("body")) {
                    String body = fragment.elementsJson.getString("body");
                    fragment.loadHtml(body);
                } else if (fragment.elementsJson.has("body_html")) {

                    String body = fragment.elementsJson.getString("body_html");

                    String rewrittenBody = body.replace("src=\"//", "src=\"http://");

                    // As in onCreateView, the connectivity check uses the original body, so markup
                    // whose only remote references are protocol-relative loads without it.
                    if (body.contains("http")) {
                        if (fragment.networkChecker.isConnected()) {
                            fragment.errorView.setVisibility(View.GONE);
                            fragment.webView.setVisibility(View.VISIBLE);
                            fragment.loadHtml(rewrittenBody);
                        } else {
                            fragment.progressBar.setVisibility(View.GONE);
                            fragment.webView.setVisibility(View.GONE);
                            fragment.errorView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        fragment.loadHtml(rewrittenBody);
                    }

                }

            } catch (JSONException e) {
                // Reports the parse failure with the app id, the API key and this listener's class
                // name.
                ExceptionReportTask task = new ExceptionReportTask(
                        fragment.getActivity(),
                        e,
                        fragment.getResources().getString(R.string.app_id),
                        fragment.getResources().getString(R.string.api_key),
                        getClass().getSimpleName());
                task.execute();
            }
        }
    }
