/*
 * Click handler for MoreFragment's login/logout entry that picks one of three actions from two
 * owner flags read at click time.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.activities.LoginActivity;

class LoginClickListener implements View.OnClickListener {

        final MoreFragment owner;

        LoginClickListener(MoreFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {

            // Preview mode takes priority over login state, so in preview the logout dialog is
            // shown even when isLoggedIn is false.
            if (owner.isPreview) {
                owner.showLogoutDialog();
            } else {
                if (owner.isLoggedIn) {
                    owner.showConfirmLogout();
                } else {
                    Intent loginintent = new Intent(owner.activity,
                            LoginActivity.class);
                    // Opens LoginActivity as a full, non-guest login and slides it in from the
                    // right.
                    loginintent.putExtra("is_guest_login", false);
                    owner.activity.startActivity(loginintent);
                    owner.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                }
            }
        }
    }
