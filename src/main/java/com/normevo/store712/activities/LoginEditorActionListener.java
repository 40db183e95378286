/*
 * Lets the keyboard's Done action submit the login form. It hides the soft keyboard for that
 * field's window, then calls LoginActivity.attemptLogin.
 */
package com.normevo.store712.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
	final LoginActivity activity;

	LoginEditorActionListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
		if (id == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.
                    INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            activity.attemptLogin();
            // Returning true marks the action as handled. Any other action id returns false, so
            // the system applies its default handling.
            return true;
		}
		return false;
	}
}
