/*
 * Settings screen whose only wired action is the edit-profile row, which opens profile editing
 * through its click listener. It also adds the main menu to the action bar.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.normevo.store712.R;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ((RelativeLayout)findViewById(R.id.layout_edit_profile)).setOnClickListener(new OpenEditProfileListener(SettingsActivity.this));
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
