/*
 * Continue button: closes this activity and those below it sharing its affinity, then opens
 * MainMenuTypeThree with a slide transition.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;

class ThankYouContinueListener implements View.OnClickListener{

	final ThankYouActivity activity;
	
	ThankYouContinueListener(ThankYouActivity activity){
		this.activity= activity;
	}

	@Override
	public void onClick(View view) {
			activity.finishAffinity();

			Intent homeIntent = new Intent(activity.getApplicationContext(),
					MainMenuTypeThree.class);
			activity.startActivity(homeIntent);
			// Must follow startActivity so the custom animation applies to that transition.
			activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
	}
	
}
