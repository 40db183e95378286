/*
 * Screen with three buttons that start other screens through listener classes. Only the login and
 * register screens can close it, by returning "login" = 10; the continue path never closes it from
 * here.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.normevo.store712.R;

/**
 * Choice before an order: log in (201), register (202) or continue to the order confirmation
 * without an account. A login or registration result ("login" = 10) is passed on to the caller.
 */
public class LoginOptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_option);
        setTitle(R.string.title_login_option);
        findViewById(R.id.login_option_login_button).setOnClickListener(new OpenLoginClickListener(this));
        findViewById(R.id.login_option_register_button).setOnClickListener(new OpenRegisterFromOptionClickListener(this));
        findViewById(R.id.login_option_continue_button).setOnClickListener(new OpenOrderConfirmationClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a missing intent, or a flag other than 10 leaves the screen
        // open, so a cancelled login returns the user to the three choices.
        if ((requestCode == 201 || requestCode == 202) && data != null
                && data.getIntExtra("login", 0) == 10) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
