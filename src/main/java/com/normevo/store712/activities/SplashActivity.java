/*
 * Launch screen that loads the app configuration and opens the main menu. It starts the config
 * fetch and push registration. Once the service binds and a base URL is known, it sends the init
 * (1) and analytics (41) requests with the app-info JSON. handleConfigResponse stores each reply,
 * applies its theme, and then opens the main menu, shows an expiry error, shows an update dialog
 * or shows a toast. configReady makes sure the menu is opened only once. An empty reply falls back
 * to the config stored in preferences.
 */
package com.normevo.store712.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;
import com.normevo.store712.bridge.AppConfigManager;

import org.json.JSONObject;

import plobalapps.android.baselib.helpers.AppConfigTask;
import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.helpers.DeviceInfo;
import plobalapps.android.baselib.utils.ExceptionReporter;

public class SplashActivity extends BaseActivity {

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    AppConfigManager configManager;
    private Messenger messenger;
    /**
     * True once the main menu has been opened, or once cached ecomm config is found; it stops a
     * later config reply from opening the menu again.
     */
    private boolean configReady = false;
    private Button retryButton;
    private View errorLayout;
    private TextView expireTextView;
    DeviceInfo deviceInfo;
    private TextView errorDescription;
    private ImageView logoView;
    ProgressBar progressBar;
    String regId;
    com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
    private View errorView;
    /**
     * Makes sure init and analytics are sent at most once per instance, even if the service binds
     * again.
     */
    boolean launched = false;
    /**
     * "1" shows the logo and any other value hides it; it is set from theme_json in applyTheme.
     */
    private String showLogoFlag = "1";
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        MainMenuTypeThree.t = true;
        fetchAppConfig();
        configManager = AppConfigManager.getInstance(this);
        preferences = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        messenger = new Messenger(new SplashHandler());
        deviceInfo = DeviceInfo.getInstance(this);
        AppGlobals.INSTANCE.setCodeVersion(getResources().
                getString(R.string.code_version));
        // The stored token is read first, so registerForPush fetches a new one only when it is
        // empty.
        regId = deviceInfo.getRegistrationId();
        registerForPush();
        logoView = (ImageView) findViewById(R.id.imageView);
        errorView = findViewById(R.id.error_Splash);
        retryButton = (Button) findViewById(R.id.error_screen_retry_btn);
        errorDescription = (TextView) findViewById(R.id.error_screen_description);
        progressBar = (ProgressBar) findViewById(R.id.splash_progressBar);
        errorLayout = findViewById(R.id.rlErrorView);
        expireTextView = (TextView)findViewById(R.id.ui_expire_textView);
        retryButton.setOnClickListener(new SplashRetryListener(this));
        // Applies the stored config's theme at once, so logo visibility is right before any
        // network reply; an empty stored value makes applyTheme do nothing.
        applyTheme(preferences.getString(getResources().getString(R.string.review_client_details), ""));
    }

    private void registerForPush() {
        int errorCode = com.google.android.gms.common.GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this);
        // 0 is the success code from Play services availability; without Play services, no push
        // registration is attempted.
        if (errorCode == 0) {
            if (TextUtils.isEmpty(regId)) {
                regId = getRegistrationId();
                // Logs only whether a token exists, never the token itself.
                Log.d("RegisterActivity", "GCM RegId obtained: "
                        + !TextUtils.isEmpty(regId));
            }
        }
    }

    /**
     * Returns the stored token. If it is empty, it starts GcmRegisterTask and still returns the
     * empty value, because the task's result is not available to this call.
     */
    public String getRegistrationId() {
        regId = deviceInfo.getRegistrationId();
        if (TextUtils.isEmpty(regId)) {
            new GcmRegisterTask(this).execute();
        }
        return regId;
    }

    final void fetchAppConfig() {
        new AppConfigTask(this, getResources()
                .getString(R.string.app_id), getResources()
                .getString(R.string.api_version),
                new SplashLoadCallback(this)).execute();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose Retry or
     * Cancel.
     */
    final void showRetryDialog() {
        try {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Alert");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(getString(R.string.base_url_failure));
            alertDialogBuilder.setPositiveButton("Retry", new RetryDialogClickListener(this));
            alertDialogBuilder.setNegativeButton("Cancel", new ExitDialogClickListener(this));
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }catch (Exception e){
            new ExceptionReporter(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    protected void onStart() {
        super.onStart();
        // Hides the toolbar set up by the base activity, so the splash fills the screen.
        toolbar.setVisibility(View.GONE);
    }

    // Dispatches service responses by request id
    class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int requestId = msg.what;
            // Only init (1) and analytics (41) replies are handled; any other id is ignored.
            switch (requestId) {
                case 1:
                    handleInitResponse(msg);
                    break;
                case 41:
                    handleAnalyticsResponse(msg);
                    break;
            }
        }

    }

    public void sendRequest(int reqID, Bundle data) {
        sendToService(reqID, data, messenger);
    }

    /**
     * Both branches end in handleConfigResponse; a failed reply may carry an empty RESPONSE, which
     * makes it fall back to the stored config.
     */
    void handleInitResponse(Message msg) {
        Bundle data = msg.getData();
        boolean success = data
                .getBoolean("REQUEST_STATUS");
        if (success) {
            try {
                String response = data.getString("RESPONSE");
                Log.d("Init", response);
                handleConfigResponse(response);
            } catch (Exception e) {
                new ExceptionReporter(
                        this,
                        e,
                        getResources().getString(R.string.app_id),
                        getResources().getString(R.string.api_key),
                        getClass().getSimpleName()).execute();
            }
        } else {
            handleConfigResponse(data.getString("RESPONSE"));
        }

    }

    /**
     * A successful analytics reply is only logged; a failed one is treated like a failed init and
     * goes through config handling.
     */
    void handleAnalyticsResponse(Message msg) {
        Bundle data = msg.getData();
        boolean success = data
                .getBoolean("REQUEST_STATUS");
        if (success) {
            try {
                String response = data.getString("RESPONSE");
                Log.d("Analytics", response);
            } catch (Exception e) {
                new ExceptionReporter(
                        this,
                        e,
                        getResources().getString(R.string.app_id),
                        getResources().getString(R.string.api_key),
                        getClass().getSimpleName()).execute();
            }
        } else {
            handleConfigResponse(data.getString("RESPONSE"));
        }

    }

    /**
     * Expects JSON with integer "error" and "status" and a string "message"; mac_id is optional. A
     * missing required key throws and is reported, and the reply is then not saved. Otherwise the
     * reply is saved before its status is checked, so even error replies replace the stored
     * config. For example, status 426 with error 1 shows the update dialog.
     */
    private void handleConfigResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    int error = json.getInt("error");
                    String message = json.getString("message");
                    int status = json.getInt("status");
                    String macId;
                    if(json.has("mac_id")){
                        macId = json.getString("mac_id");
                        deviceInfo.setMacId(macId);
                    }
                    String deviceToken = deviceInfo.getRegistrationId();
                    macId = deviceInfo.getMacId();
                    // The device is registered only once a push token and a MAC id are both known
                    // and the device is not yet registered.
                    if(!deviceInfo.isDeviceRegistered() && !TextUtils.isEmpty(deviceToken) && !TextUtils.isEmpty(macId)){
                        new DeviceRegisterTask(this, deviceToken, macId).execute();

                    }
                    preferencesEditor
                            .putString(
                                    getResources()
                                            .getString(
                                                    R.string.review_client_details),
                                    response);
                    preferencesEditor.commit();
                    if (status == 200 && error == 0) {
                        //success
                        applyTheme(response);
                        // If the main menu is already open, from cached config or an earlier
                        // reply, the successful reply only refreshes the theme.
                        if (!configReady) {
                            openMainMenu();
                        }
                    } else if (status == 404 && error == 1) {
                        //app not found
                        AppGlobals.INSTANCE.setPlatform("");
                        errorLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        expireTextView.setText(message);

                    } else if (status == 426 && error == 1) {
                        //client version changed
                        showUpdateDialog(message);
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    new ExceptionReporter(
                            this,
                            e,
                            getResources().getString(R.string.app_id),
                            getResources().getString(R.string.api_key),
                            getClass().getSimpleName()).execute();
                }
            } else {
                // no response: fall back to the details stored in prefs
                String response2 = preferences.getString(getResources()
                        .getString(R.string.review_client_details), "");
                // The stored string is non-empty here, so this recursion goes one level deep and
                // saves the same config again.
                if (!TextUtils.isEmpty(response2)) {
                    handleConfigResponse(response2);
                } else {
                    showToast(getString(R.string.base_url_failure));
                }
            }
        } catch (Exception e) {
            new ExceptionReporter(
                    this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Needs "app" with "theme_json"; "dependency_json" is optional and, when present, sets the
     * platform and saves the ecomm config. A missing key throws and is reported, and settings
     * applied before the throw stay applied.
     */
    private void applyTheme(String response) {
        try{
            if (!TextUtils.isEmpty(response)) {
                deviceInfo.refresh();
                JSONObject json = new JSONObject(response);
                JSONObject details = json.getJSONObject("app");
                if (details.has("dependency_json")) {
                    JSONObject dependency_json = details.getJSONObject("dependency_json");
                    JSONObject ecomm = dependency_json.getJSONObject("ecomm");
                    String platform = ecomm.getString("platform");
                    AppGlobals.INSTANCE.setPlatform(platform);
                    configManager.saveEcommConfig(ecomm);
                }
                JSONObject themeJson = details.getJSONObject("theme_json");
                if (themeJson.has("show_logo_on_splash")) {
                    showLogoFlag = themeJson.getString("show_logo_on_splash");
                    if (showLogoFlag.equals("1")) {
                        logoView.setVisibility(ImageView.VISIBLE);
                    } else {
                        logoView.setVisibility(ImageView.GONE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            new ExceptionReporter(
                    this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    private void openMainMenu() {
        // Marked first, so a later or replayed config reply does not open the menu again.
        configReady = true;
        // Request 14 is sent before the screen finishes.
        sendRequest(14, null);
        Intent mainMenuIntent = new Intent(this, MainMenuTypeThree.class);


        // Passes the feature JSON for the platform that the config set.
        mainMenuIntent.putExtra("feature_json", deviceInfo
                .getFeatureJson

                        (AppGlobals.INSTANCE.getPlatform()));
        // forward the launch intent's data (deep link) to the main menu
        Intent launchIntent = getIntent();
        if(launchIntent != null){
            Uri data = launchIntent.getData();
            if (data != null){
                mainMenuIntent.setData(data);
            }
        }

        // The splash is finished before the menu starts, so back from the menu does not return
        // here.
        finish();
        startActivity(mainMenuIntent);
        overridePendingTransition(R.anim.shopify_fade_in, R.anim.shopify_fade_out);
    }

    /**
     * Runs only when a base URL is known. Without one, nothing is sent and launched stays false,
     * so a later bind tries again.
     */
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        if(!launched){
            if(!TextUtils.isEmpty(AppConfigManager.getInstance(this).getBaseUrl())) {
                loadInitialScreen();
                sendAppDetails();
                launched = true;
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    final void loadInitialScreen(){
        // Cached ecomm config lets the menu open without waiting. For example, with cached config
        // and a connection, the menu opens at once and the later init reply only refreshes the
        // theme.
        configReady = configManager.isEcomAvailable();
        if(ConnectivityChecker.isConnected()){
            Bundle data = new Bundle();
            data.putString("app_details", configManager.buildAppInfoJson().toString());
            sendRequest(1, data);
            if(configReady){
                openMainMenu();
            }
        } else{
            // Offline without cached config, the error view replaces the logo and spinner; no
            // request is sent and nothing retries on its own.
            if(configReady) {
                openMainMenu();
            } else {
                errorDescription.setText(getResources().getString(R.string.check_internet));
                errorView.setVisibility(View.VISIBLE);
                logoView.setVisibility(ImageView.GONE);
                progressBar.setVisibility(ProgressBar.GONE);
            }
        }
    }

    /**
     * Offline, the analytics request is skipped and nothing is shown.
     */
    final void sendAppDetails(){
        if(ConnectivityChecker.isConnected()){
            Bundle data = new Bundle();
            data.putString("app_details", configManager.buildAppInfoJson().toString());
            sendRequest(41, data);
        }
    }

    /**
     * The buttons get null listeners here; their behaviour comes from DialogShowListener, which
     * receives the dialog when it is shown, since a dialog's buttons exist only after show.
     */
    private void showUpdateDialog(String message){
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Update")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Update", null)
                .setNegativeButton("Close", null)
                .create();

        alertDialog.setOnShowListener(new DialogShowListener(SplashActivity.this, alertDialog));
        alertDialog.show();
    }
}
