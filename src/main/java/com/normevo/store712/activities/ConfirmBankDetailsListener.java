/*
 * Asks the user, in an alert dialog, to confirm that they have noted the bank details. "Yes,
 * proceed." goes to ThankYouDialogListener and "Cancel" goes to NoOpDialogListener, and both are
 * given this listener.
 */
package com.normevo.store712.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.normevo.store712.R;

class ConfirmBankDetailsListener implements View.OnClickListener {
	final BankDepositActivity activity;

	ConfirmBankDetailsListener(BankDepositActivity bankDepositActivity) {
		activity = bankDepositActivity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.confirm_noted_bank_details)
				.setPositiveButton("Yes, proceed.",
						new ThankYouDialogListener(this))
				.setNegativeButton("Cancel", new NoOpDialogListener(this));
		Dialog dialog = builder.create();
		dialog.show();
	}

}
