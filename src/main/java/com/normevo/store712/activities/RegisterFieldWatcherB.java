/*
 * Copies each edit of one registration input into the model field at a fixed position in
 * LoginRegisterActivity.fields, so that list follows the text as typed.
 */
package com.normevo.store712.activities;

import android.text.Editable;
import android.text.TextWatcher;

/***
 * Text changed text watcher for editable fields.
 *
 * 
 */
class RegisterFieldWatcherB implements TextWatcher {

	final LoginRegisterActivity activity;
	final int index;

	RegisterFieldWatcherB(LoginRegisterActivity loginRegisterActivity, int index) {
		activity = loginRegisterActivity;
		this.index = index;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every change with the full current text. The index must be within the bounds of
		// fields, or get throws.
		activity.fields.get(index).setValue(s.toString());
	}

}
