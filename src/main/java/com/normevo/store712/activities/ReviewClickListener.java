/*
 * Forwards clicks on the submit button to ReviewActivity.submitCode, which checks the entered code
 * and sends it.
 */
package com.normevo.store712.activities;

import android.view.View;

class ReviewClickListener implements View.OnClickListener {
  final ReviewActivity reviewActivity;

  ReviewClickListener(ReviewActivity reviewActivity) {
    this.reviewActivity = reviewActivity;
  }

  @Override public void onClick(View v) {
    reviewActivity.submitCode();
  }
}
