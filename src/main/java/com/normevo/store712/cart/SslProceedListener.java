package com.normevo.store712.cart;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final CheckoutWebViewClient owner;
    final SslErrorHandler errorHandler;

    SslProceedListener(CheckoutWebViewClient paramCheckoutWebViewClient,
                       SslErrorHandler paramSslErrorHandler) {
        this.owner = paramCheckoutWebViewClient;
        this.errorHandler = paramSslErrorHandler;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.errorHandler.proceed();
    }
}
