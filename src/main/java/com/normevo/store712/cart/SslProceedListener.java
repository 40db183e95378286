/*
 * Dialog button listener that answers the WebView's SslErrorHandler with proceed, letting the
 * pending load continue; unlike the cancel listener it leaves the activity open.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final CheckoutWebViewClient owner;
    final SslErrorHandler errorHandler;

    SslProceedListener(CheckoutWebViewClient client,
                       SslErrorHandler errorHandler) {
        this.owner = client;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.errorHandler.proceed();
    }
}
