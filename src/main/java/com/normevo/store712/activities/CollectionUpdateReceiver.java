/*
 * Broadcast receiver that rebinds the activity's category list when collection data changes. It
 * reads the type extra and calls bindCategories for the category and smart collection types, and
 * for custom collections only when the size extra equals 50.
 */
package com.normevo.store712.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

public class CollectionUpdateReceiver extends BroadcastReceiver {

    final SearchProductActivity activity;

    public CollectionUpdateReceiver(SearchProductActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // A missing type extra yields null. equalsIgnoreCase then throws inside the try, and the
        // failure goes to ErrorReportTask instead of crashing the receiver.
        String collectionType = intent.getStringExtra("type");
        try {
            if (collectionType.equalsIgnoreCase(this.activity.getString(R.string.category))) {
                this.activity.bindCategories();
            } else if (collectionType.equalsIgnoreCase(this.activity.getString(R.string.custom_collection))) {
                // A missing size extra reads as 0, so no rebind happens.
                if (intent.getIntExtra("size", 0) == 50) {
                    this.activity.bindCategories();
                }
            } else if (collectionType.equalsIgnoreCase(this.activity.getString(R.string.smart_collection))) {
                this.activity.bindCategories();
            }
        } catch (Exception ex) {
            new ErrorReportTask(this.activity, ex, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
