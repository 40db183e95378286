/*
 * Intercepts navigation in the checkout WebView: a URL matching the fragment's success list ends
 * checkout and opens the thank-you screen, tel: and mailto: links go to the dialer and a mail
 * handler, and other URLs load in place. It also shows the WebView when a page finishes and, on an
 * SSL error, shows a dialog whose button and Back key both lead away from the page.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normevo.store712.R;
import com.normevo.store712.activities.ThankYouActivity;

class CheckoutWebViewClient extends WebViewClient {
    final CheckoutWebFragment host;

    CheckoutWebViewClient(CheckoutWebFragment checkoutWebFragment) {
        host = checkoutWebFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (host.isSuccessUrl(url)) {
            Intent intent = new Intent(host.activity, ThankYouActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("payment_amount", host.paymentAmount);
            intent.putExtra("orderId", host.orderId);
            // The host activity finishes before the thank-you screen starts, so Back from there
            // does not return to checkout.
            host.activity.finish();
            host.startActivity(intent);
            host.activity.overridePendingTransition (R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
        } else if(url.startsWith("tel:")){
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(url));
            host.startActivity(intent);
            host.activity.overridePendingTransition (R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
            return true;
        }else if(url.startsWith("mailto:")){

            Intent mailIntent = new Intent(Intent.ACTION_VIEW);
            mailIntent.setData(Uri.parse(url));
            host.startActivity(mailIntent);
            host.activity.overridePendingTransition (R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
            return true;
        }else {

            // false lets the WebView load the URL itself.
            return false;

        }
        // The success URL is handled here, so the WebView does not load it.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        host.progressBar.setVisibility(View.GONE);
        host.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view,
                                   SslErrorHandler handler, SslError error) {

        // The base WebViewClient cancels the load by default, and the dialog then tells the user
        // and offers the way back.
        super.onReceivedSslError(view, handler, error);
        AlertDialog.Builder builder = new AlertDialog.Builder(host.activity);
        builder.setMessage(
                        host.getString(R.string.ssl_error))
                .setNegativeButton(host.getResources().getString(R.string.back_to_safety),
                        new SslCancelListener(this, handler));
        // Back on the dialog goes to SslBackKeyListener2, which cancels, dismisses and finishes
        // the activity.
        builder.setOnKeyListener(new SslBackKeyListener2(this, handler));
        builder.create().show();
    }


}
