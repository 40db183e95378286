/*
 * Switches to the My Account tab. It sets myAccountSelected, hides the favourites list and the
 * empty-state layout, shows the account view chosen by showMyAccount and moves the highlight
 * colour onto this tab.
 */
package com.normevo.store712.cart;

import android.view.View;

import com.normevo.store712.R;

class MyAccountTabClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    MyAccountTabClickListener(ProfileFragment profileFragment)
    {
        fragment = profileFragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.myAccountSelected = true;
        fragment.favouriteList.setVisibility(View.GONE);
        fragment.showMyAccount();
        fragment.emptyFavouritesLayout.setVisibility(View.GONE);
        fragment.myAccountTab.setTextColor(fragment.getResources().getColor(R.color.title_background_color));
        fragment.favouriteTab.setTextColor(fragment.defaultTextColor);
    }

}
