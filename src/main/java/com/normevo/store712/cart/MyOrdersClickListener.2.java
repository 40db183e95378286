package com.normevo.store712.cart;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.activities.MyOrdersActivity;

/**
 * Opens MyOrdersActivity with an intent built from the clicked view's application context.
 */
class MyOrdersClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    MyOrdersClickListener(ProfileFragment profileFragment)
    {
        fragment = profileFragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent i = new Intent(v.getContext().getApplicationContext(), MyOrdersActivity.class);
        fragment.startActivity(i);
    }

}
