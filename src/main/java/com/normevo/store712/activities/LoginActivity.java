/*
 * Login takes two service requests in a row on one Messenger. The login reply starts the cart
 * request, and only the cart reply ends the screen. The progress dialog is shown before the first
 * request and stays up until a login failure or the cart reply. Results from the register and
 * guest screens skip both requests and go straight back to the caller. All three success paths use
 * finishWithResult, so the caller always gets RESULT_OK with "login" = 10.
 */
package com.normevo.store712.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.FormField;

/**
 * Sign-in screen. The e-mail and password go to the service as request 8 (TAG login); after a
 * successful login the customer's cart is fetched (request 9, TAG list) and the screen closes with
 * the result extra "login" = 10. Register (202) and guest login (203) return the same result, which
 * is passed on to the caller.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Read from the extra of the same name; false when the extra is absent.
     */
    boolean isFromPlaceOrder;
    private Messenger messenger;
    private EditText emailView;
    private EditText passwordView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        messenger = new Messenger(new LoginHandler(this));
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the login and cart requests are
        // running.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait_msg));

        isFromPlaceOrder = getIntent().getBooleanExtra("isFromPlaceOrder", false);
        // Guest login is offered only when the caller allows it (placing an order).
        if (!getIntent().getBooleanExtra("is_guest_login", false)) {
            findViewById(R.id.login_guest_textview).setVisibility(View.GONE);
        }

        emailView = (EditText) findViewById(R.id.login_email_edittext);
        passwordView = (EditText) findViewById(R.id.login_password_edittext);
        passwordView.setOnEditorActionListener(new LoginEditorActionListener(this));
        findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.login_register_textview).setOnClickListener(new OpenRegisterClickListener(this));
        findViewById(R.id.login_guest_textview).setOnClickListener(new OpenGuestLoginClickListener(this));
    }

    /**
     * Sends the typed e-mail and password as form fields; the service checks them.
     */
    void attemptLogin() {
        ArrayList<FormField> credentials = new ArrayList<FormField>();
        // The e-mail is trimmed; the password is sent exactly as typed, spaces included.
        credentials.add(field(getString(R.string.login_field_email), emailView.getText().toString().trim()));
        credentials.add(field(getString(R.string.login_field_password), passwordView.getText().toString()));
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.tag_login));
        bundle.putSerializable(getString(R.string.list), credentials);
        // The dialog stays up across both the login and the cart request.
        progressDialog.show();
        sendToService(8, bundle, messenger);
    }

    private FormField field(String name, String value) {
        FormField formField = new FormField();
        formField.setName(name);
        formField.setValue(value);
        return formField;
    }

    /**
     * Login reply: on success the cart of the now logged-in customer is fetched; otherwise the
     * service's message is shown.
     */
    void handleLoginResult(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle.getBoolean("REQUEST_STATUS")) {
            Bundle cartRequest = new Bundle();
            cartRequest.putString("TAG", getString(R.string.list));
            // Sent on the same messenger, so the cart reply comes back to the same handler.
            sendToService(9, cartRequest, messenger);
        } else {
            progressDialog.dismiss();
            showToast(bundle.getString(getString(R.string.message)));
        }
    }

    /**
     * Cart reply after login: the customer is logged in whatever the cart reply says.
     */
    void handleCartResult(Message msg) {
        // Neither the status nor the content of the cart reply is checked before the screen
        // closes.
        progressDialog.dismiss();
        Intent data = new Intent();
        data.putExtra("login", 10);
        finishWithResult(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register (202) and guest login (203) end the login as well.
        if ((requestCode == 202 || requestCode == 203) && data != null
                && data.getIntExtra("login", 0) == 10) {
            finishWithResult(data);
        }
    }

    private void finishWithResult(Intent data) {
        // The child's own result intent is passed on unchanged when it came from register or guest
        // login.
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public void onBackPressed() {
        // Plays the same closing animation as a successful finish.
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
