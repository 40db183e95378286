/*
 * Swallows the hardware Back key on the checkout fragment's view once the fragment installs this
 * listener, so Back does nothing there.
 */
package com.normevo.store712.cart;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener
{
    final CheckoutWebFragment host;

    BackKeyListener(CheckoutWebFragment checkoutWebFragment) {
        host = checkoutWebFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    // Consuming the key-down stops the Back press; any other key or action falls
                    // through as false.
                    return true;

            }
        }
        return false;
    }

}
