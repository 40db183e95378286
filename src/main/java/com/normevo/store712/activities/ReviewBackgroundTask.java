/*
 * Downloads the background image off the main thread, then finishes the branding step on the main
 * thread. It stores the bitmap, hides code entry, and shows the logo if ReviewImageTask already
 * stored one and displayMode is "1". It then sets the background, closes the spinner and schedules
 * the move to the main menu. Because it reads logoBitmap only at that moment, the logo appears
 * only if its download ended first.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import plobalapps.android.baselib.helpers.AppGlobals;

class ReviewBackgroundTask extends AsyncTask {
  final ReviewActivity reviewActivity;

  ReviewBackgroundTask(ReviewActivity reviewActivity) {
    this.reviewActivity = reviewActivity;
  }

  @Override protected Object doInBackground(Object[] params) {
    // The first string passed to execute is the URL. Executing with no strings fails when
    // fetchBitmap reads params[0].
    return fetchBitmap((String[]) params);
  }

  @SuppressLint("NewApi") @Override protected void onPostExecute(Object result) {
    applyBitmap((Bitmap) result);
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
  }

  protected Bitmap fetchBitmap(String... params) {
    return reviewActivity.apiClient.loadBitmap(params[0]);
  }

  @SuppressLint("NewApi") protected void applyBitmap(Bitmap result) {

    // A null result keeps any earlier background bitmap, and the steps below still run.
    if (result != null) {
      reviewActivity.backgroundBitmap = result;
    }

    reviewActivity.codeInput.setVisibility(View.GONE);
    reviewActivity.submitButton.setVisibility(View.GONE);
    reviewActivity.progressBar.setVisibility(View.VISIBLE);

    if (reviewActivity.logoBitmap != null) {
      // The logo is also placed in AppGlobals.config, even when displayMode hides it here.
      AppGlobals.config.setLogo(reviewActivity.logoBitmap);
      if (reviewActivity.displayMode.equals("1")) {
        reviewActivity.logoView.setVisibility(View.VISIBLE);
        reviewActivity.logoView.setImageBitmap(reviewActivity.logoBitmap);
      } else {
        reviewActivity.logoView.setVisibility(View.GONE);
      }
    }

    if (reviewActivity.backgroundBitmap != null) {
      BitmapDrawable drawable = new BitmapDrawable(reviewActivity.backgroundBitmap);
      reviewActivity.contentLayout.setBackground(drawable);
    }
    reviewActivity.topLayout.setVisibility(View.GONE);

    // isDestroyed and setBackground are newer platform calls, which the NewApi suppression covers.
    if (!reviewActivity.isDestroyed()) {
      if (reviewActivity.progressDialog != null && reviewActivity.progressDialog.isShowing()) {
        reviewActivity.progressDialog.dismiss();
      }
    }
    // Runs even when both downloads returned nothing, so the user is still forwarded.
    reviewActivity.scheduleMainMenu();
  }
}
