/*
 * Base for screens that only show a title. The subclass constructor fixes the title resource,
 * onCreate shows the shared plain layout under that title, and back slides the screen out to the
 * right.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;

import com.normevo.store712.R;

/**
 * A screen that the code only opens, passing it nothing to show: it shows its title.
 */
abstract class TitleOnlyActivity extends BaseActivity {
    private final int titleId;

    TitleOnlyActivity(int titleId) {
        this.titleId = titleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_plain);
        setTitle(titleId);
    }

    /**
     * Nothing is requested from the service on this screen.
     */
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the left-in, right-out slide applies to the
        // transition that call starts.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
