/*
 * Shows the page that follows a payment. onCreate reads the amount and order id from the intent
 * and wires the buttons, and onServiceBound then sends request 28, carrying the optional url extra
 * as ID. Each request goes out with a Messenger built on ThankYouHandler. handlePaymentResult
 * reads a page config: it sets the title and message, may send a clear request, and records a
 * success or failure event. The track order button asks for a view type, and
 * handleTrackOrderResult opens the returned URL inside MainActivityContainer.
 */
package com.normevo.store712.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevo.store712.R;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ThankYouActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderPlacedView, orderNumberView;
    /**
     * When passed as the event value it is cast to long, which drops the fraction, so 49.99 is
     * recorded as 49.
     */
    private float paymentAmount;


    private Button trackOrderButton;
    private Button okButton;
    /**
     * Created in onCreate and passed with every request from sendMessage, so replies reach
     * ThankYouHandler.
     */
    private Messenger messenger;
    private String orderId;
    private ImageView bannerView;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thank_you);
        // Must follow setContentView, because initViews looks up views in that layout.
        initViews();
        messenger = new Messenger(new ThankYouHandler(this));
        setTitle(getString(R.string.thank_you));
        settings.trackScreen(getString(R.string.thank_you_screen));
    }

    private void initViews() {
        // A missing extra gives 0, and 0 is then the tracked event value.
        paymentAmount = getIntent().getFloatExtra("payment_amount", 0);
        orderId = getIntent().getStringExtra("orderId");
        bannerView=(ImageView)findViewById(R.id.thank_you_banner_imageview);
        orderPlacedView = (TextView) findViewById(R.id.thank_you_order_placed_textview);
        orderNumberView = (TextView) findViewById(R.id.thank_you_order_number_textview);
        trackOrderButton = (Button) findViewById(R.id.thank_you_order_trackorder_button);
        okButton = (Button) findViewById(R.id.ok_button);

        trackOrderButton.setOnClickListener(this);
        // The OK button has its own listener. The activity, acting as listener, responds only to
        // trackOrderButton.
        okButton.setOnClickListener(new ThankYouContinueListener(this));
    }

    @Override
    public void onBackPressed() {
        // Because super is not called, pressing back does not close this screen; only the
        // transition pair is set.
        overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        String urlID = "";
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("url")) {
                urlID = intent.getStringExtra("url");
            }
        }

        Bundle bundle = new Bundle();

        // An absent or empty url extra sends the request with a bundle that has no ID key.
        if (!TextUtils.isEmpty(urlID)) {
            bundle.putString("ID", urlID);
        }

        // This runs on each service bind, so binding again requests the page again.
        sendMessage(28,
                bundle);
    }

    /**
     * To send message to base message handler.
     *
     * @param what   message what definition.
     * @param bundle bundle for holding any data needed.
     */
    public void sendMessage(int what, Bundle bundle) {
        // Every request from this screen goes through here with the same messenger: the initial
        // page request, the clear request and the track order request.
        sendToService(what, bundle, messenger);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Removes the toolbar's navigation icon. Any exception here, including one from a null
            // toolbar, is caught and discarded.
            toolbar.setNavigationIcon(null);
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        // The shared toolbar menu is reused, but its search item is removed on this screen.
        menu.removeItem(R.id.action_search);

        return true;
    }

    /**
     * Handles the thank-you page response; called from {@link ThankYouHandler}.
     */
    void handlePaymentResult(Message message) {
        try {
            Bundle bundle = message.getData();

            // A failed request leaves the page as laid out, with no message, title, clear request
            // or event.
            if (!bundle.getBoolean("REQUEST_STATUS")) {

            } else {
                // The config is parsed as JSON. A null or malformed value throws into the outer
                // catch, which reports it and skips everything below.
                String config = bundle.getString(getString(R.string.config));

                JSONObject pageConfig = new JSONObject(config);

                // getBoolean and getString throw when the key is missing, so track_order_status
                // and message are required, while title is optional.
                boolean trackOrderStatus = pageConfig
                        .getBoolean(getString(R.string.track_order_status));

                String paymentMessage = pageConfig
                        .getString(getString(R.string.message));
                // Without a title the cart clear still happens. With a title, it happens only if
                // the title contains the thank_you text, so a title such as "Payment Failure"
                // skips it.
                boolean clearCart = true;
                String title = "";
                if (pageConfig.has(getString(R.string.title))) {
                    title = pageConfig.getString(getString(R.string.title));
                    setTitle(title);
                    // This match is case-sensitive, unlike the tracking check below, which
                    // lowercases both sides.
                    if (title.contains(getString(R.string.thank_you))) {
                        clearCart = true;
                    } else {
                        clearCart = false;
                    }
                }

                if (clearCart) {
                    // Asks the service to clear, using request 9 tagged with the clear_list
                    // string.
                    Bundle clearCartBundle = new Bundle();
                    clearCartBundle.putString("TAG",
                            getString(R.string.clear_list));
                    sendMessage(9,
                            clearCartBundle);
                }
                // Tracking has its own try block, so a tracking failure is reported while the
                // message and button below are still set.
                try{
                    // A title equal to "Payment Failure", ignoring case, counts as a failure.
                    // Otherwise success needs the thank_you text in the title or the message, and
                    // anything else is also tracked as a failure. The message is checked before
                    // URL decoding, so a phrase whose spaces arrive as %20 does not match.
                    if( title.equalsIgnoreCase("Payment Failure")){
                        // The event label joins the tracking prefix and the user id with an
                        // underscore, and the value is the amount truncated to long.
                        settings.trackEvent(getString(R.string.platform_payment),getString(R.string.action_payment_fail), plobalapps.android.baselib.common.utils.Utilities.getTrackingPrefix() + "_" + settings.getUserId(), (long) paymentAmount, "conversions_failed_pageview");
                    }else {
                        if (title.toLowerCase().contains(getString(R.string.thank_you).toLowerCase()) || paymentMessage.toLowerCase().contains(getString(R.string.thank_you).toLowerCase())) {
                            String orderLabel = orderId + "_" + settings.formatAmount("" + paymentAmount);
                            try {
                                settings.trackEvent(getString(R.string.platform_payment),getString(R.string.action_payment_success), plobalapps.android.baselib.common.utils.Utilities.getTrackingPrefix() + "_" + settings.getUserId(), (long) paymentAmount, "conversions_successful_pageview");
                            } catch (Exception e) {
                                plobalapps.android.baselib.common.ErrorReportTask errorreport = new plobalapps.android.baselib.common.ErrorReportTask(
                                        ThankYouActivity.this, e, getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName());
                                errorreport.execute();
                            }
                        } else {
                            String orderLabel = orderId + "_" + settings.formatAmount("" + paymentAmount);
                            try {
                                settings.trackEvent(getString(R.string.platform_payment),getString(R.string.action_payment_fail), plobalapps.android.baselib.common.utils.Utilities.getTrackingPrefix() + "_" + settings.getUserId(), (long) paymentAmount, "conversions_failed_pageview");
                            } catch (Exception e) {
                                plobalapps.android.baselib.common.ErrorReportTask errorreport = new plobalapps.android.baselib.common.ErrorReportTask(
                                        ThankYouActivity.this, e, getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName());
                                errorreport.execute();
                            }
                        }
                    }
                }catch(Exception e){
                    plobalapps.android.baselib.common.ErrorReportTask errorreport = new plobalapps.android.baselib.common.ErrorReportTask(
                            ThankYouActivity.this, e, getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName());
                    errorreport.execute();
                }


                // Decoding happens after tracking. A + becomes a space and %xx escapes become
                // characters, and a malformed escape throws into the outer catch, so the message
                // is then never shown.
                paymentMessage = URLDecoder.decode(paymentMessage, "UTF-8");
                orderPlacedView.setText(paymentMessage);
                trackOrderButton.setVisibility(View.GONE);
                if (!trackOrderStatus) {
                    trackOrderButton.setVisibility(View.VISIBLE);
                } else {
                    trackOrderButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            plobalapps.android.baselib.common.ErrorReportTask errorreport = new plobalapps.android.baselib.common.ErrorReportTask(
                    ThankYouActivity.this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName());
            errorreport.execute();

        }
    }

    /**
     * Opens the track-order page from the order URL response; called from {@link ThankYouHandler}.
     */
    void handleTrackOrderResult(Message message) {
        try {

            Bundle bundle = message.getData();

            // The page opens only for a successful reply whose ID equals get_view_type and whose
            // boolean TAG is true. Any other reply is ignored without notice.
            if (bundle.getBoolean("REQUEST_STATUS")) {

                if (bundle.getString("ID").equalsIgnoreCase(
                        getString(R.string.get_view_type))) {

                    if (bundle.getBoolean("TAG")) {

                        // The URL defaults to an empty string when it is absent, and the page is
                        // still opened with it.
                        String url = bundle.getString(
                                getString(R.string.get_url), "");
                        // The descriptor goes to MainActivityContainer as a JSON string in the
                        // feature_details extra, with a name, a container id and an elements_json
                        // object holding webview_url.
                        JSONObject feature = new JSONObject();
                        feature.put("feature_name",
                                "Track Order");
                        feature.put("container_id", "4");

                        JSONObject data = new JSONObject();
                        data.put("webview_url", url);

                        feature.put("elements_json", data);

                        Intent i = new Intent(this, MainActivityContainer.class);
                        i.putExtra("feature_details",
                                feature.toString());
                        startActivity(i);
                        overridePendingTransition(R.anim.shopify_right_in,
                                R.anim.shopify_left_out);

                    }
                }
            }

        } catch (Exception e) {
            plobalapps.android.baselib.common.ErrorReportTask errorreport = new plobalapps.android.baselib.common.ErrorReportTask(
                    ThankYouActivity.this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName());
            errorreport.execute();

        }
    }

    @Override
    public void onClick(View view) {
        // The view is compared by identity because only trackOrderButton has this activity as its
        // listener.
        if (view == trackOrderButton) {
            try {
                Bundle bundle = new Bundle();
                // handleTrackOrderResult acts only on a reply whose ID equals this same string.
                bundle.putString("ID",
                        getString(R.string.get_view_type));
                sendMessage(17, bundle);
            } catch (Exception e) {
                plobalapps.android.baselib.common.ErrorReportTask errorreport = new plobalapps.android.baselib.common.ErrorReportTask(
                        ThankYouActivity.this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName());
                errorreport.execute();

            }
        }
    }
}
