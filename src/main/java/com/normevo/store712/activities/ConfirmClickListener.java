package com.normevo.store712.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.normevo.store712.R;

class ConfirmClickListener implements View.OnClickListener {
    final FilterActivity2 activity;

    ConfirmClickListener(FilterActivity2 filterActivity2) {
        activity = filterActivity2;
    }

    @Override
    public void onClick(View view) {
        // With changes and a connection, the edited categories go back with RESULT_OK. With
        // changes but no connection, a toast shows and the screen stays open. With no changes, the
        // screen closes with RESULT_CANCELED.
        if (activity.hasFilterChanges()) {
            if (activity.networkChecker.isConnected()) {
                Intent intent = new Intent();
                intent.putExtra(activity.getString(R.string.list), activity.categories);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            activity.showToast(activity.getString(R.string.check_internet));
            return;
        }
        activity.setResult(Activity.RESULT_CANCELED, new Intent());
        activity.finish();
    }
}
