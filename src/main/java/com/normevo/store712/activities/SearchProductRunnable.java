package com.normevo.store712.activities;

/**
 * Posted work that runs requestProducts on the search screen.
 */
class SearchProductRunnable implements Runnable {
    final SearchProductActivity activity;

    SearchProductRunnable(SearchProductActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.requestProducts();
    }
}
