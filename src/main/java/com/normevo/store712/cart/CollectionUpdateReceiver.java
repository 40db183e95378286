/*
 * Refreshes the categories list when a broadcast reports that categories, custom collections or
 * smart collections were loaded; the broadcast's type extra picks the case. Errors are reported
 * through ErrorReportTask rather than thrown.
 */
package com.normevo.store712.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;

public class CollectionUpdateReceiver extends BroadcastReceiver {
    final CategoriesFragment host;

    public CollectionUpdateReceiver(CategoriesFragment categoriesFragment) {
        host = categoriesFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing type extra gives null, which throws inside the try below and is reported.
        String counttype = intent.getStringExtra("type");

        try {

            if (counttype
                    .equalsIgnoreCase(host.getString(R.string.category))) {
                host.updateList();

            } else if (counttype
                    .equalsIgnoreCase(host.getString(R.string.custom_collection))) {
                int count = intent.getIntExtra("size", 0);
                // Custom collections refresh only when the reported size is exactly 50; a size of
                // 49, or a missing size read as 0, leaves the list alone.
                if (count == 50)
                    host.updateList();

            } else if (counttype
                    .equalsIgnoreCase(host.getString(R.string.smart_collection))) {
                host.updateList();
            }
        } catch (Exception e) {
            new ErrorReportTask(host.activity, e, host.getResources()
                    .getString(R.string.app_id), host.getResources()
                    .getString(R.string.api_key), getClass()
                    .getSimpleName()).execute();
        }

    }

}
