/*
 * Treats Back on the SSL error dialog as giving up: it cancels the pending load, closes the dialog
 * and finishes the checkout activity.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

class SslBackKeyListener2 implements DialogInterface.OnKeyListener {
    final CheckoutWebViewClient owner;
    final SslErrorHandler handler;

    SslBackKeyListener2(CheckoutWebViewClient checkoutWebViewClient, SslErrorHandler sslErrorHandler) {
        owner = checkoutWebViewClient;
        handler = sslErrorHandler;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of Back acts, so one press runs the sequence once; other keys return
        // false.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    handler.cancel();
                    dialog.dismiss();
                    owner.host.activity.finish();
                    return true;
            }
        }
        return false;
    }
}
