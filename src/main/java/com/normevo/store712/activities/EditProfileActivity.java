/*
 * Sends one profile request once the service binds. Through EditProfileHandler, each returned
 * field is added as a label-value text line. Lines are only ever appended, so every successful
 * reply adds its fields below those already shown.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.FormField;

/**
 * Profile screen, opened from the settings screen. It shows the signed-in customer's details as
 * the store gives them (request 8, TAG init, ID profile); the store takes no changes to them.
 */
public class EditProfileActivity extends BaseActivity {

    /**
     * Container the field lines are added to.
     */
    private LinearLayout fieldsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setTitle(R.string.title_edit_profile);
        fieldsLayout = (LinearLayout) findViewById(R.id.profile_fields_layout);
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.init));
        bundle.putString("ID", getString(R.string.tag_profile));
        // A new Messenger per bind; replies with code 8 reach handleProfileResponse.
        sendToService(8, bundle, new Messenger(new EditProfileHandler(this)));
    }

    /**
     * One "label: value" line per field; a refusal (not signed in) shows the store's message.
     */
    void handleProfileResponse(Message msg) {
        Bundle bundle = msg.getData();
        // A missing status counts as a failure.
        if (!bundle.getBoolean("REQUEST_STATUS")) {
            showToast(bundle.getString(getString(R.string.message)));
            return;
        }
        // The list is keyed by the text of the list string resource and is cast without a check.
        for (FormField field : (ArrayList<FormField>) bundle.getSerializable(getString(R.string.list))) {
            TextView line = new TextView(this);
            // A field with label X and value Y shows as "X: Y".
            line.setText(field.getLabel() + ": " + field.getValue());
            fieldsLayout.addView(line);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide-back animation for the closing screen.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
