/*
 * Back key handler on the sub page's web view that steps back through page history before letting
 * Back leave the screen.
 */
package com.normevo.store712.cart;

import android.view.KeyEvent;
import android.view.View;

class WebViewBackKeyListener implements View.OnKeyListener {

        final MoreSubPageFragment fragment;

        WebViewBackKeyListener(MoreSubPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are examined; when the web view has no history, returning false
            // lets the activity handle Back normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {

                    case KeyEvent.KEYCODE_BACK:
                        if (fragment.webView.canGoBack()) {
                            fragment.webView.goBack();
                            return true;
                        }
                        break;
                }
            }
            return false;
        }
    }
