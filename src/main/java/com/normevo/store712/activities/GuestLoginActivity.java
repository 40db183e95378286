/*
 * Two exchanges with the service share one Messenger: the form request sent once the service is
 * bound, and the submit. The progress overlay is shown before each request and hidden when its
 * reply arrives. Between the two, the text watchers write typed text into the FormField objects
 * held in fields, matched by list index. Submit therefore sends the same objects that the init
 * reply delivered.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.FormField;

/**
 * Guest details form for checking out without an account. Its fields come from the service
 * (request 8, TAG init, ID guest); each input copies its text into its FormField. Submit sends the
 * filled fields (request 8, TAG register, ID guest); on success the screen closes with the result extra
 * "login" = 10.
 */
public class GuestLoginActivity extends BaseActivity {

    /**
     * Starts empty and is replaced by the init reply's list, so a submit before that reply sends
     * an empty list.
     */
    ArrayList<FormField> fields = new ArrayList<FormField>();
    private Messenger messenger;
    private LinearLayout fieldsLayout;
    private View progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login);
        setTitle(R.string.title_guest_login);
        // Replies to both the init and the submit request come back through this messenger's
        // handler.
        messenger = new Messenger(new GuestLoginHandler(this));
        fieldsLayout = (LinearLayout) findViewById(R.id.guest_fields_layout);
        progressLayout = findViewById(R.id.guest_progress_layout);
        // The overlay only swallows taps while a request runs.
        progressLayout.setOnClickListener(new GuestLoginNoOpClickListener(this));
        findViewById(R.id.guest_submit_button).setOnClickListener(new GuestLoginClickListener(this));
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.init));
        bundle.putString("ID", getString(R.string.tag_guest));
        progressLayout.setVisibility(View.VISIBLE);
        sendToService(8, bundle, messenger);
    }

    /**
     * Form definition: one input per field, in the order given.
     */
    void handleInitMessage(Message msg) {
        progressLayout.setVisibility(View.GONE);
        Bundle bundle = msg.getData();
        ArrayList<FormField> received = (ArrayList<FormField>) bundle.getSerializable(getString(R.string.list));
        // A failed status or a missing list leaves any earlier inputs and fields untouched and
        // shows the service's message.
        if (!bundle.getBoolean("REQUEST_STATUS") || received == null) {
            showToast(bundle.getString(getString(R.string.message)));
            return;
        }
        fields = received;
        // Cleared first so a repeated init reply replaces the inputs instead of adding a second
        // set.
        fieldsLayout.removeAllViews();
        for (int i = 0; i < fields.size(); i++) {
            FormField field = fields.get(i);
            EditText input = new EditText(this);
            input.setHint(field.getLabel());
            // The input starts with the field's current value; the index i passed to the watcher
            // ties this input to fields.get(i).
            input.setText(field.getValue());
            // Text, e-mail and phone inputs each have their own watcher.
            if ("email".equals(field.getType())) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                input.addTextChangedListener(new GuestLoginFieldWatcherB(this, i));
            } else if ("phone".equals(field.getType())) {
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                input.addTextChangedListener(new GuestLoginFieldWatcherC(this, i));
            } else {
                input.addTextChangedListener(new GuestLoginFieldWatcherA(this, i));
            }
            fieldsLayout.addView(input);
        }
    }

    void submitGuestLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.register));
        bundle.putString("ID", getString(R.string.tag_guest));
        // The list sent is the one the watchers have been filling, in the order the service
        // defined it.
        bundle.putSerializable(getString(R.string.list), fields);
        progressLayout.setVisibility(View.VISIBLE);
        sendToService(8, bundle, messenger);
    }

    void handleResultMessage(Message msg) {
        progressLayout.setVisibility(View.GONE);
        Bundle bundle = msg.getData();
        showToast(bundle.getString(getString(R.string.message)));
        // The message toast shows in both cases; on failure the screen stays open with the typed
        // values, so the user can correct them and resend.
        if (bundle.getBoolean("REQUEST_STATUS")) {
            Intent data = new Intent();
            // LoginActivity accepts a request 203 result only when this extra equals 10.
            data.putExtra("login", 10);
            setResult(RESULT_OK, data);
            finish();
            // Called right after finish so the closing slide animation replaces the default one.
            overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
