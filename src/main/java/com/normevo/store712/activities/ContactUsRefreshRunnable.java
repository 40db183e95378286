/*
 * Re-requests contact data with code 21, the code ContactUsHandler answers.
 */
package com.normevo.store712.activities;

class ContactUsRefreshRunnable implements Runnable {
	final ContactUsActivity activity;

	ContactUsRefreshRunnable(ContactUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sendRequest(21, null);

	}

}
