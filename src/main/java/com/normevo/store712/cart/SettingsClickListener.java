/*
 * Opens SettingsActivity from the My Account button list. The Intent is built from the clicked
 * view's application context and started through the fragment.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.activities.SettingsActivity;

class SettingsClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    SettingsClickListener(ProfileFragment profileFragment)
    {
        fragment = profileFragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent i = new Intent(v.getContext().getApplicationContext(), SettingsActivity.class);
        fragment.startActivity(i);
    }

}
