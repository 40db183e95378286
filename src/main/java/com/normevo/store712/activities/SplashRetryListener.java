/*
 * Retry button: shows the progress bar and reruns the initial-screen load and app-details send,
 * without checking launched.
 */
package com.normevo.store712.activities;

import android.view.View;

class SplashRetryListener implements View.OnClickListener {
	final SplashActivity activity;
	
	SplashRetryListener(SplashActivity activity){
		this.activity= activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.loadInitialScreen();
		activity.sendAppDetails();
	}

}
