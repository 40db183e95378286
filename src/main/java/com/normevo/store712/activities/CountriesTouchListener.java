/*
 * Touch handler that fetches the country list on demand when the address form finds it empty.
 */
package com.normevo.store712.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.normevo.store712.R;

class CountriesTouchListener implements View.OnTouchListener {
	final EditAddressActivity activity;

	CountriesTouchListener(EditAddressActivity activity){
		this.activity= activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {

			// recheck for countries

			if (activity.countries.size() == 0) {

				// Reached only on finger lift with an empty list; a wait dialog covers the code 22
				// request.
				activity.progressDialog.setMessage(activity.getResources().getString(
						R.string.please_wait_msg));
				activity.progressDialog.show();

				Bundle bundle = new Bundle();
				bundle.putString("TAG", activity.getString(R.string.countries));
				activity.sendRequest(22, bundle);
			}
		}

		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}

}
