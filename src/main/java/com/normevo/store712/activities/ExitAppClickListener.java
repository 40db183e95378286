/*
 * Exit button: finishes the splash activity and then ends the whole process with System.exit(0).
 */
package com.normevo.store712.activities;

import android.view.View;

class ExitAppClickListener  implements View.OnClickListener {
	
	final DialogShowListener dialogListener;
	
	ExitAppClickListener(DialogShowListener dialogListener){
		this.dialogListener= dialogListener;
	}
	@Override
	public void onClick(View onClickView) {
		dialogListener.activity.finish();
		System.exit(0);
	} 

}
