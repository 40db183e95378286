/*
 * The form definition is fetched once the service is bound. It is rebuilt as one EditText per
 * FormField, and the text watchers copy typed text back into those objects by list index. The
 * whole list is then sent on submit. The init and the register request share one Messenger, and
 * the progress overlay covers the screen from each send until its reply.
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
 * Registration form. Its fields come from the service (request 8, TAG init, ID register); each
 * input copies its text into its FormField. Submit sends the filled fields (request 8, TAG
 * register); on success the screen closes with the result extra "login" = 10.
 */
public class LoginRegisterActivity extends BaseActivity {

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
        setContentView(R.layout.activity_login_register);
        setTitle(R.string.title_register);
        // Replies to both the init and the register request come back through this messenger's
        // handler.
        messenger = new Messenger(new LoginHandler2(this));
        fieldsLayout = (LinearLayout) findViewById(R.id.register_fields_layout);
        progressLayout = findViewById(R.id.register_progress_layout);
        // The overlay only swallows taps while a request runs.
        progressLayout.setOnClickListener(new RegisterNoOpClickListener(this));
        findViewById(R.id.register_submit_button).setOnClickListener(new LoginClickListener2(this));
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.init));
        // The ID that selects the registration form uses the same string as the submit TAG.
        bundle.putString("ID", getString(R.string.register));
        progressLayout.setVisibility(View.VISIBLE);
        sendToService(8, bundle, messenger);
    }

    /**
     * Form definition: one input per field, in the order given.
     */
    void handleInitResponse(Message msg) {
        progressLayout.setVisibility(View.GONE);
        Bundle bundle = msg.getData();
        ArrayList<FormField> received = (ArrayList<FormField>) bundle.getSerializable(getString(R.string.list));
        // A failed status or a missing list leaves any earlier inputs in place and shows the
        // service's message.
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
            input.setText(field.getValue());
            // Only the e-mail, password and phone types change the keyboard; any other type keeps
            // the default text input.
            if ("email".equals(field.getType())) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if ("password".equals(field.getType())) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if ("phone".equals(field.getType())) {
                input.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // The e-mail and password are the login credentials; the phone and the other text
            // fields have their own watchers.
            if ("email".equals(field.getType()) || "password".equals(field.getType())) {
                input.addTextChangedListener(new LoginFieldWatcher(this, i));
            } else if ("phone".equals(field.getType())) {
                input.addTextChangedListener(new RegisterFieldWatcherB(this, i));
            } else {
                input.addTextChangedListener(new RegisterFieldWatcherA(this, i));
            }
            fieldsLayout.addView(input);
        }
    }

    void submit() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.register));
        // The same FormField objects the watchers filled are sent, in the order the service
        // defined them.
        bundle.putSerializable(getString(R.string.list), fields);
        progressLayout.setVisibility(View.VISIBLE);
        sendToService(8, bundle, messenger);
    }

    void handleRegisterResponse(Message msg) {
        progressLayout.setVisibility(View.GONE);
        Bundle bundle = msg.getData();
        showToast(bundle.getString(getString(R.string.message)));
        // The message toast shows either way; on failure the screen stays open with the typed
        // values for another try.
        if (bundle.getBoolean("REQUEST_STATUS")) {
            Intent data = new Intent();
            // LoginActivity and LoginOptionActivity accept request 202 only when this extra equals
            // 10.
            data.putExtra("login", 10);
            setResult(RESULT_OK, data);
            finish();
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
