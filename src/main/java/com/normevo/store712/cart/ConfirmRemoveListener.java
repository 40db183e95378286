/*
 * Positive button of the remove-favourite dialog. It removes the favourite at the row index
 * captured when the dialog was built, passing false so the removal toast appears.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;

class ConfirmRemoveListener implements DialogInterface.OnClickListener
{
    final ProfileFragment fragment;
    final int position;

    ConfirmRemoveListener(ProfileFragment profileFragment, int selPos)
    {
        fragment = profileFragment;
        position = selPos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.toggleFavourite(position, false);
    }
}
