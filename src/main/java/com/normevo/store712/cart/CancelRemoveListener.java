/*
 * Negative button of the remove-favourite dialog. It does nothing, and the AlertDialog dismisses
 * itself after the click.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;

class CancelRemoveListener implements DialogInterface.OnClickListener
{
    final ProfileFragment fragment;

    CancelRemoveListener(ProfileFragment profileFragment)
    {
        fragment = profileFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Do nothing
    }
}
