/*
 * Handler for the SSL dialog's back-to-safety button. It cancels the blocked load through the
 * SslErrorHandler and then finishes the activity hosting the sub-page fragment.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelClickListener implements DialogInterface.OnClickListener {

        final SubPageWebViewClient client;
        final SslErrorHandler handler;

        SslCancelClickListener(SubPageWebViewClient client, SslErrorHandler handler) {
            this.client = client;
            this.handler = handler;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            handler.cancel();
            client.fragment.getActivity().finish();
        }
    }
