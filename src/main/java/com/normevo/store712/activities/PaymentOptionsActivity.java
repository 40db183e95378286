/*
 * Every request goes to service code 26 through one Messenger, and every reply reaches
 * handlePaymentResult. There it is split by the reply's TAG: a list reply fills the mode adapter,
 * and any other successful reply goes to openPayment. The progress dialog is shown before each
 * request and dismissed first thing in the handler. The amount is summed locally from the intent,
 * but a reply may override it with its own "payment_amount". Failures to load modes end in a retry
 * or cancel alert, and other failures end in a toast.
 */
package com.normevo.store712.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.store712.R;

import org.json.JSONObject;

import java.util.ArrayList;

import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.OrderDetailItem;
import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.models.PaymentMethod;
import plobalapps.android.baselib.network.NetworkUtils;

/**
 * Chooses how to pay for the order summed up on the order confirmation (extras: the address under
 * "add", the order-detail rows under "list"). The payment modes come from request 26 (TAG list).
 * A chosen mode lists its options below; tapping an option asks for its view type (request 26,
 * TAG get_view_type), and submit sends the chosen mode (request 26, TAG register, with the
 * address). Both replies carry the view type under get_view_type: "web" opens the web checkout,
 * any other type means the order was placed (reply "orderId"), and "bank_deposit" then shows the
 * bank details (reply "bank_details") before the thank-you screen.
 */
public class PaymentOptionsActivity extends BaseActivity implements View.OnClickListener {

    PaymentOptionsAdapter paymentModeAdapter;
    /**
     * Options of the currently chosen mode; cleared whenever the mode list is reloaded.
     */
    ArrayList<PaymentOption> paymentViews = new ArrayList<PaymentOption>();
    NetworkUtils connectionDetector;
    ProgressDialog progressDialog;
    private Messenger messenger;
    private LinearLayout paymentViewsLayout;
    private Address address;
    /**
     * Stays 0 when the intent carries no order rows.
     */
    private float paymentAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);
        setTitle(R.string.title_payment_options);
        messenger = new Messenger(new PaymentOptionsHandler(this));
        connectionDetector = NetworkUtils.getInstance(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        address = (Address) getIntent().getSerializableExtra(getString(R.string.add));
        // The amount to pay, summed as the order confirmation sums its rows.
        ArrayList<OrderDetailItem> orderItems =
                (ArrayList<OrderDetailItem>) getIntent().getSerializableExtra(getString(R.string.list));
        if (orderItems != null) {
            for (int i = 0; i < orderItems.size(); i++) {
                OrderDetailItem item = orderItems.get(i);
                // Signed sum: rows of 100 and 10 that are positive and a row of 15 that is not
                // give 100 + 10 - 15 = 95.
                paymentAmount += item.isPositive() ? item.getValue() : -item.getValue();
            }
        }

        ListView modesList = (ListView) findViewById(R.id.payment_modes_listview);
        // Starts empty; the list reply fills it through setItems.
        paymentModeAdapter = new PaymentOptionsAdapter(this, this, new ArrayList<PaymentMethod>());
        modesList.setAdapter(paymentModeAdapter);
        modesList.setOnItemClickListener(new PaymentModeClickListener(this));
        paymentViewsLayout = (LinearLayout) findViewById(R.id.payment_views_layout);
        findViewById(R.id.payment_submit_button).setOnClickListener(new PaymentSubmitClickListener(this));
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        // Offline, no request is sent and the alert offers retry or cancel instead.
        if (connectionDetector.isConnected()) {
            progressDialog.setTitle(getString(R.string.loading_payment_options));
            progressDialog.setMessage(getString(R.string.please_wait_msg));
            progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putSerializable("TAG", getString(R.string.list));
            sendRequest(26, bundle);
        } else {
            showAlert(getString(R.string.internet_unavailble));
        }
    }

    void sendRequest(int requestCode, Bundle bundle) {
        // All requests share this messenger, so every reply arrives at the same handler.
        sendToService(requestCode, bundle, messenger);
    }

    /**
     * Sends the chosen mode with the delivery address.
     */
    void sendRegisterRequest(PaymentOption paymentMode) {
        // Clears the loading title left by the mode request so only the wait message shows.
        progressDialog.setTitle(null);
        progressDialog.setMessage(getString(R.string.please_wait_msg));
        progressDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.register));
        // The chosen option travels under the register key, next to the address from the intent,
        // which may be null.
        bundle.putSerializable(getString(R.string.register), paymentMode);
        bundle.putSerializable(getString(R.string.add), address);
        sendRequest(26, bundle);
    }

    /**
     * Alert whose buttons load the payment modes again or leave the screen.
     */
    void showAlert(String message) {
        // Not cancelable, so the user must pick retry or leave.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.action_retry), new LoadPaymentOptionsDialogListener(this))
                .setNegativeButton(getString(R.string.cancel), new CancelPaymentDialogListener(this))
                .show();
    }

    /**
     * One row per option of the chosen mode; the rows are hidden when it has none.
     */
    void refreshPaymentViews() {
        paymentViewsLayout.removeAllViews();
        for (int i = 0; i < paymentViews.size(); i++) {
            TextView row = new TextView(this);
            row.setText(paymentViews.get(i).getName());
            row.setPadding(0, 24, 0, 24);
            // The tag carries the option so onClick can recover it from the tapped row.
            row.setTag(paymentViews.get(i));
            row.setOnClickListener(this);
            paymentViewsLayout.addView(row);
        }
        // Hidden when the chosen mode has no options, so no empty area remains.
        paymentViewsLayout.setVisibility(paymentViews.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A tapped option row: confirm before asking for its view type.
     */
    @Override
    public void onClick(View view) {
        // Every row added by refreshPaymentViews carries a PaymentOption tag, which makes this
        // cast hold for those rows.
        PaymentOption option = (PaymentOption) view.getTag();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.payment_confirm_option, option.getName()))
                .setPositiveButton(getString(R.string.yes_button), new PaymentViewTypeDialogListener(this, option))
                .setNegativeButton(getString(R.string.cancel), new NoOpPaymentDialogListener(this))
                .show();
    }

    static void handlePaymentResult(PaymentOptionsActivity activity, Message msg) {
        // Dismissed before the branch, so every reply ends the wait whatever its outcome.
        activity.progressDialog.dismiss();
        Bundle bundle = msg.getData();
        String tag = bundle.getString("TAG");
        String message = bundle.getString(activity.getString(R.string.message));
        // A TAG equal to list, in any letter case, marks the mode list; any other TAG, from
        // register or get_view_type, goes to the else branches.
        if (activity.getString(R.string.list).equalsIgnoreCase(tag)) {
            ArrayList<PaymentMethod> modes =
                    (ArrayList<PaymentMethod>) bundle.getSerializable(activity.getString(R.string.list));
            // A successful reply with no modes is treated like a failure and shows the alert.
            if (bundle.getBoolean("REQUEST_STATUS") && modes != null && modes.size() > 0) {
                // -1 clears the highlighted mode, and the old options are dropped because they
                // belonged to the previous mode list.
                activity.paymentModeAdapter.selectedPosition = -1;
                activity.paymentModeAdapter.setItems(modes);
                activity.paymentViews.clear();
                activity.refreshPaymentViews();
            } else {
                // Falls back to a local message when the service sent none.
                activity.showAlert(message != null ? message : activity.getString(R.string.payment_load_failed));
            }
        } else if (bundle.getBoolean("REQUEST_STATUS")) {
            activity.openPayment(bundle);
        } else {
            activity.showToast(message);
        }
    }

    private void openPayment(Bundle bundle) {
        try {
            String viewType = bundle.getString(getString(R.string.get_view_type));
            // The reply's amount wins when present; otherwise the sum taken in onCreate is used.
            float amount = bundle.getFloat("payment_amount", paymentAmount);
            // Only a view type equal to the web string, ignoring case, opens the web checkout; a
            // null or unknown type takes the else branch.
            if (getString(R.string.payment_view_web).equalsIgnoreCase(viewType)) {
                // No order yet: the web checkout places it.
                JSONObject container = new JSONObject();
                container.put("feature_name", "Checkout");
                container.put("container_id", "1");
                Intent intent = new Intent(this, MainActivityContainer.class);
                intent.putExtra("feature_details", container.toString());
                intent.putExtra("payment_amount", amount);
                // "0" stands in because no order id exists before the web checkout.
                intent.putExtra("orderId", "0");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this,
                        getString(R.string.payment_view_bank_deposit).equalsIgnoreCase(viewType)
                                ? BankDepositActivity.class : ThankYouActivity.class);
                intent.putExtra("payment_amount", amount);
                intent.putExtra("orderId", bundle.getString("orderId"));
                // Bank details travel under the message key; for the thank-you screen this is
                // whatever the reply holds, possibly null.
                intent.putExtra(getString(R.string.message), bundle.getString("bank_details"));
                // The order is placed, so back must not lead here again.
                finish();
                startActivity(intent);
            }
            // Runs after both branches, so either screen opens with the same slide-in animation.
            overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the closing slide animation instead of the default one.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
