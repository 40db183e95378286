/*
 * Switches to the favourites tab. myAccountSelected is cleared before refreshFavourites because
 * showEmptyFavourites reads it.
 */
package com.normevo.store712.cart;

import android.view.View;

class FavouriteTabClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    FavouriteTabClickListener(ProfileFragment profileFragment)
    {
        fragment = profileFragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.myAccountSelected = false;
        fragment.refreshFavourites();
    }

}
