/*
 * Confirmation handler for logout that wipes the app's private preferences, sends two requests
 * through MoreFragment, then replaces the current activity with ReviewActivity.
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.normevo.store712.R;
import com.normevo.store712.activities.ReviewActivity;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

        final MoreFragment owner;

        LogoutConfirmListener(MoreFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            SharedPreferences sp = owner.getActivity().getSharedPreferences(owner.getActivity().getPackageName(), Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();
            // Clears every key in the package-named preferences file, including the isAppRate and
            // isAppShare flags used by the rate and share listeners, so their first-click
            // analytics fire again afterwards. commit writes synchronously before the restart
            // below.
            editor.clear();
            editor.commit();

            owner.sendRequest(24, null);
            owner.sendRequest(23, null);
            Intent appIntent = new Intent(owner.activity, ReviewActivity.class);
            owner.activity.finish();
            owner.activity.startActivity(appIntent);
            owner.getActivity().overridePendingTransition(R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
            dialog.dismiss();
        }

    }
