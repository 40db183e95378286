/*
 * Close button handler that simply finishes the web view activity, with no result set.
 */
package com.normevo.store712.activities;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {

	final WebViewTitleActivity activity;
	
	WebViewCloseListener(WebViewTitleActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
		
	}

}
