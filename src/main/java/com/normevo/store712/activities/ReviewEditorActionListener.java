/*
 * Submits the code when the keyboard's Done action fires, by calling ReviewActivity.submitCode. It
 * then returns true to mark the action handled. Other actions return false and keep their default
 * behavior.
 */
package com.normevo.store712.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ReviewEditorActionListener implements TextView.OnEditorActionListener {
  final ReviewActivity reviewActivity;

  ReviewEditorActionListener(ReviewActivity reviewActivity) {
    this.reviewActivity = reviewActivity;
  }

  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      reviewActivity.submitCode();
      handled = true;
    }
    return handled;
  }
}
