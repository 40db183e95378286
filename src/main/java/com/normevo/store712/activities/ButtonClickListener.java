/*
 * Routes clicks on the address screen's verify and submit buttons, matched by view id, to
 * EditAddressActivity.verifyAddress and submitAddress; clicks from any other view are ignored.
 */
package com.normevo.store712.activities;

import android.view.View;

import com.normevo.store712.R;

class ButtonClickListener implements View.OnClickListener {
    final EditAddressActivity activity;

    ButtonClickListener(EditAddressActivity editAddressActivity) {
        activity = editAddressActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editaddressactivity_verify_button:
                activity.verifyAddress();
                return;
            case R.id.editaddressactivity_submit_button:
                activity.submitAddress();
                return;
            default:
                return;
        }
    }
}
