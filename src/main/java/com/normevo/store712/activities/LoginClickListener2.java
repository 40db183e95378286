/*
 * Click handler that hands the login or register form to the activity's submit method and does no
 * checks of its own.
 */
package com.normevo.store712.activities;

import android.view.View;

class LoginClickListener2 implements View.OnClickListener {
    final LoginRegisterActivity activity;

    LoginClickListener2(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
