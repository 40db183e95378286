/*
 * Loads the contact details once the service binds, posting that step so it runs after the bind
 * callback returns. Replies reach handleContactResponse through ContactUsHandler on the messenger
 * given with each request, and each reply switches the screen between the details layout and the
 * error layout. The retry and call buttons use separate listeners that get the activity. When
 * CALL_PHONE is granted here, makeCall dials dialNumber. progressBar and errorLayout are
 * package-visible for those helpers.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store712.R;

/**
 * Shows the store's contact details, loaded with request 21 (reply keys phone, email and address),
 * with a button that calls the phone number. A failed load shows an error view with a retry
 * button.
 */
public class ContactUsActivity extends BaseActivity {

    /**
     * Number shown from the last successful reply; makeCall dials dialNumber, not this field.
     */
    String phoneNumber;
    String dialNumber;
    ProgressBar progressBar;
    View errorLayout;
    private View detailsLayout;
    /**
     * Sent with every request, so the service's replies come back to ContactUsHandler.
     */
    private Messenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle(R.string.title_contact_us);
        messenger = new Messenger(new ContactUsHandler(this));
        progressBar = (ProgressBar) findViewById(R.id.contact_us_progressbar);
        errorLayout = findViewById(R.id.contact_us_error_layout);
        detailsLayout = findViewById(R.id.contact_us_details_layout);
        findViewById(R.id.contact_us_retry_button).setOnClickListener(new ContactUsRetryListener(this));
        findViewById(R.id.contact_us_call_button).setOnClickListener(new CallPhoneClickListener(this));
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        // Defers the load until the bind callback has returned, rather than sending from inside
        // it.
        new Handler().post(new ContactUsRefreshRunnable(this));
    }

    void sendRequest(int requestCode, Bundle bundle) {
        sendToService(requestCode, bundle, messenger);
    }

    void handleContactResponse(Message msg) {
        Bundle bundle = msg.getData();
        // A reply without REQUEST_STATUS true, including one lacking the key, shows the error
        // view.
        if (bundle.getBoolean("REQUEST_STATUS")) {
            // The reply keys are the texts of the contact_phone, contact_email and contact_address
            // string resources.
            phoneNumber = bundle.getString(getString(R.string.contact_phone));
            ((TextView) findViewById(R.id.contact_us_phone_textview)).setText(phoneNumber);
            ((TextView) findViewById(R.id.contact_us_email_textview)).setText(bundle.getString(getString(R.string.contact_email)));
            ((TextView) findViewById(R.id.contact_us_address_textview)).setText(bundle.getString(getString(R.string.contact_address)));
            // The two layouts always switch together, so only one of them is visible.
            errorLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
        } else {
            detailsLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dials dialNumber; only called once the CALL_PHONE permission is granted.
     */
    void makeCall() {
        // ACTION_CALL dials at once, without the dialer's confirmation, which is why the
        // permission is needed first.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is CallPhoneClickListener's.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            makeCall();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide-back animation, set after super so it applies to the closing screen.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
