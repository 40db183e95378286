/*
 * Reacts to app config loads on the splash screen. A fresh load with a base URL launches the app
 * once. A missing base URL, fresh or cached, shows the retry dialog. Failures do nothing.
 */
package com.normevo.store712.activities;

import android.text.TextUtils;

import com.normevo.store712.R;
import com.normevo.store712.bridge.AppConfigManager;

import plobalapps.android.baselib.callbacks.DataLoadCallback;
import plobalapps.android.baselib.common.ErrorReportTask;

class SplashLoadCallback implements DataLoadCallback {
	final SplashActivity activity;
	
	SplashLoadCallback(SplashActivity activity){
		this.activity= activity;
	}
	
	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(Object obj) {
		try{
			// launched makes the launch happen once, even if success is reported again.
			if(!activity.launched){

				if(!TextUtils.isEmpty(AppConfigManager.getInstance(activity).getBaseUrl())){
					activity.loadInitialScreen();
					activity.sendAppDetails();
					activity.launched = true;
					
				}else{
					activity.showRetryDialog();
				}
				
			}
			
		
		}catch(Exception ex){
			
			new ErrorReportTask(activity, ex,
					activity.getResources().getString(R.string.app_id),activity.getResources()
							.getString(R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}
	}

	/**
	 * Cached data never launches the app here; it only triggers the retry dialog when the base URL
	 * is empty.
	 */
	@Override
	public void onExistingDataLoad(Object obj) {
		try{
			AppConfigManager temp = AppConfigManager
					.getInstance(activity);
			if (!activity.launched) {
				if (TextUtils.isEmpty(temp.getBaseUrl())) {
					activity.showRetryDialog();
				}
			}
		}catch(Exception ex){
			
			new ErrorReportTask(activity, ex,
					activity.getResources().getString(R.string.app_id),activity.getResources()
							.getString(R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}
	}

}
