package com.normevo.store712.cart;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
    final CheckoutWebViewClient owner;
    final SslErrorHandler errorHandler;

    SslCancelListener(CheckoutWebViewClient paramCheckoutWebViewClient,
                      SslErrorHandler paramSslErrorHandler) {
        this.owner = paramCheckoutWebViewClient;
        this.errorHandler = paramSslErrorHandler;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.errorHandler.cancel();
        this.owner.host.activity.finish();
    }
}
