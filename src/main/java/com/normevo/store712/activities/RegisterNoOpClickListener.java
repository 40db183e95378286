package com.normevo.store712.activities;

import android.view.View;

/***
 * {@link View.OnClickListener} that does nothing.
 *
 * 
 */
class RegisterNoOpClickListener implements View.OnClickListener {
	final LoginRegisterActivity activity;

	RegisterNoOpClickListener(LoginRegisterActivity loginRegisterActivity) {
		activity = loginRegisterActivity;
	}

	@Override
	public void onClick(View v) {
		//intended to do nothing.
	}

}
