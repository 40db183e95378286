/*
 * Reads the order id, the amount and the bank-detail text from the launching intent once in
 * onCreate and writes them into three text views. The activity is then handed to
 * ConfirmBankDetailsListener, which handles the proceed button, with these values still kept in
 * its package-visible fields.
 */
package com.normevo.store712.activities;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.normevo.store712.R;
import com.normevo.store712.bridge.AppConfigManager;

/**
 * Bank-transfer instructions for an order placed with bank deposit. It shows the order, the amount
 * and the bank details from the "orderId", "payment_amount" and message extras; proceed asks
 * whether the details were noted and then opens the thank-you screen.
 */
public class BankDepositActivity extends BaseActivity {

    /**
     * 0 when the extra is missing, so the amount line then shows zero.
     */
    float paymentAmount;
    /**
     * Null when the extra is missing.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_deposit);
        setTitle(R.string.title_bank_deposit);
        paymentAmount = getIntent().getFloatExtra("payment_amount", 0);
        orderId = getIntent().getStringExtra("orderId");
        ((TextView) findViewById(R.id.bank_deposit_order_textview)).setText(
                getString(R.string.bank_deposit_order, orderId));
        ((TextView) findViewById(R.id.bank_deposit_amount_textview)).setText(
                getString(R.string.bank_deposit_amount, AppConfigManager.getInstance(this)
                        .formatCurrency(String.format("%.02f", paymentAmount))));
        ((TextView) findViewById(R.id.bank_deposit_details_textview)).setText(
                getIntent().getStringExtra(getString(R.string.message)));
        // The listener gets the activity, so it can read the order and the amount kept above.
        findViewById(R.id.bank_deposit_proceed_button).setOnClickListener(new ConfirmBankDetailsListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
