/*
 * Dialog button listener that asks the owning MoreFragment to send request code 23 and then closes
 * the dialog.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

		final MoreFragment owner;

		ConfirmClickListener(MoreFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			owner.sendRequest(23, null);
			dialog.dismiss();
		}
	}
