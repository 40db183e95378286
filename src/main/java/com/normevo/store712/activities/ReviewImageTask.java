/*
 * Downloads the logo from the first URL passed to execute on a background thread. On the main
 * thread, it stores the result in ReviewActivity.logoBitmap when it is not null. It shows nothing
 * itself; ReviewBackgroundTask reads the stored bitmap when it finishes.
 */
package com.normevo.store712.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class ReviewImageTask extends AsyncTask {
  final ReviewActivity reviewActivity;

  ReviewImageTask(ReviewActivity reviewActivity) {
    this.reviewActivity = reviewActivity;
  }

  @Override protected Object doInBackground(Object[] params) {
    return fetchBitmap((String[]) params);
  }

  @Override protected void onPostExecute(Object result) {
    storeBitmap((Bitmap) result);
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
  }

  protected Bitmap fetchBitmap(String... params) {
    return reviewActivity.apiClient.loadBitmap(params[0]);
  }

  protected void storeBitmap(Bitmap result) {
    if (result != null) {
      reviewActivity.logoBitmap = result;
    }
  }
}
