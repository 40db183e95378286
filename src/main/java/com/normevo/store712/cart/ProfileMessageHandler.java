/*
 * Dispatches messages on the thread that created it, choosing ProfileFragment's handler by code.
 * Code 10 goes to the wishlist handler, 15 to My Account and 9 to add-to-cart; any other code is
 * ignored. These are the same codes the fragment passes to sendRequest.
 */
package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ProfileMessageHandler extends Handler
{
    final ProfileFragment fragment;

    ProfileMessageHandler(ProfileFragment profileFragment)
    {
        fragment = profileFragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 10:
            {
                fragment.handleWishlistResponse(msg);
                break;
            }
            case 15:
            {
                fragment.handleMyAccountResponse(msg);
                break;
            }
            case 9:
            {
                fragment.handleAddToCartResponse(msg);
                break;
            }
        }
    }

}
