/*
 * Dialog button listener that closes its own dialog without asking the owning MoreFragment to do
 * anything.
 */
package com.normevo.store712.cart;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {

		final MoreFragment owner;

		DismissClickListener2(MoreFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
