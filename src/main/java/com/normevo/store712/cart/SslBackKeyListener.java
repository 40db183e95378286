/*
 * Back key handler for the SSL error dialog that treats Back as leaving: it cancels the pending
 * load, closes the dialog and finishes the hosting activity.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

class SslBackKeyListener implements DialogInterface.OnKeyListener {

        final SubPageWebViewClient client;
        final SslErrorHandler handler;

        SslBackKeyListener(SubPageWebViewClient client, SslErrorHandler handler) {
            this.client = client;
            this.handler = handler;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            boolean ret = false;

            // Acts only on key release and returns true then to consume the event; every other key
            // event returns false and gets the dialog's normal handling.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                handler.cancel();
                dialog.dismiss();
                client.fragment.getActivity().finish();
                ret = true;
            }
            return ret;
        }
    }
