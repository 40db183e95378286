package com.normevo.store712.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies every edit of one input into the FormField at the same index in the activity's list. The
 * index must stay within fields.
 */
class LoginFieldWatcher implements TextWatcher {
    final LoginRegisterActivity activity;
    final int index;

    LoginFieldWatcher(LoginRegisterActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.fields.get(index).setValue(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
