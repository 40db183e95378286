/*
 * Dialog button listener bound to one SubPageWebViewClient and one SslErrorHandler; a click hands
 * the decision back to that handler by calling proceed on it.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedClickListener implements DialogInterface.OnClickListener {

        final SubPageWebViewClient client;
        final SslErrorHandler handler;

        SslProceedClickListener(SubPageWebViewClient client, SslErrorHandler handler) {
            this.client = client;
            this.handler = handler;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            handler.proceed();
        }
    }
