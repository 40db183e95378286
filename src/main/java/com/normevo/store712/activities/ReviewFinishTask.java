/*
 * Opens the main menu screen once: the redirected flag is checked and set before starting, so a
 * second run does nothing. The review activity is finished, the menu is started and a fade
 * transition is applied.
 */
package com.normevo.store712.activities;

import android.content.Intent;

import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;

class ReviewFinishTask implements Runnable {
  final ReviewActivity reviewActivity;

  ReviewFinishTask(ReviewActivity reviewActivity) {
    this.reviewActivity = reviewActivity;
  }

  @Override public void run() {
    if (!reviewActivity.redirected) {
      reviewActivity.redirected = true;

      Intent intent = new Intent(reviewActivity, MainMenuTypeThree.class);
      reviewActivity.finish();
      reviewActivity.startActivity(intent);
      reviewActivity.overridePendingTransition(R.anim.shopify_fade_in, R.anim.shopify_fade_out);
    }
  }
}
