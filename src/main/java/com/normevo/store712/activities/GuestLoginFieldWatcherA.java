/*
 * Copies each edit of one guest login input into the model field at a fixed position in
 * GuestLoginActivity.fields, so that list holds the text as typed when the form is read.
 */
package com.normevo.store712.activities;

import android.text.Editable;
import android.text.TextWatcher;

/***
 * Text changed text watcher for editable fields.
 *
 */
class GuestLoginFieldWatcherA implements TextWatcher {

    final GuestLoginActivity activity;
    final int index;

    GuestLoginFieldWatcherA(GuestLoginActivity guestLoginActivity, int index) {
        activity = guestLoginActivity;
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
