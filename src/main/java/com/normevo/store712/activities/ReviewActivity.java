/*
 * Lets a user enter a code and sends it with app details through sendToService, using a reply
 * messenger. On a successful reply it stores the reply in shared preferences, downloads the logo
 * and background images, then moves to the main menu. At creation it checks for a stored reply; if
 * one exists it replays it at once and hides the input, so the code step is skipped. Replies come
 * back through ReviewMessageHandler to handleResponse, and processReviewResponse is the shared
 * path for stored and fresh replies. The background download's completion schedules
 * ReviewFinishTask after five seconds.
 */
package com.normevo.store712.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.normevo.store712.R;
import com.normevo.store712.bridge.AppConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ApiClient;
import plobalapps.android.baselib.helpers.AppConfigTask;
import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.common.ErrorReportTask;

public class ReviewActivity extends BaseActivity {

    Button submitButton;

    private Map<String, String> headers = new HashMap<>();

    /**
     * Set by ReviewFinishTask so the main menu opens at most once, even if more than one finish
     * task was scheduled.
     */
    boolean redirected = false;
    /**
     * Carries service replies to ReviewMessageHandler. It is created in onCreate and passed with
     * each request.
     */
    private Messenger replyMessenger;

    private String containerType = "1";

    private AppConfigManager configManager;

    private boolean launched = false;

    /**
     * Shared by the whole flow. sendRequest and the stored-reply path show it, and the error paths
     * and ReviewBackgroundTask dismiss it.
     */
    ProgressDialog progressDialog;

    private SharedPreferences cachePrefs;

    private SharedPreferences.Editor cacheEditor;
    /**
     * Opens the same preferences file as cachePrefs, named after the package. The stored reply
     * lives there under the review_client_details key.
     */
    private SharedPreferences detailsPrefs;
    private SharedPreferences.Editor detailsEditor;

    EditText codeInput;
    ImageView logoView;
    RelativeLayout contentLayout;
    RelativeLayout topLayout;
    ProgressBar progressBar;
    /**
     * The logo is shown only when this is "1"; ReviewBackgroundTask reads it.
     */
    String displayMode = "1";

    /**
     * Filled on the main thread by ReviewImageTask and ReviewBackgroundTask when their downloads
     * finish. Each stays null if its download returns nothing.
     */
    Bitmap logoBitmap;
    Bitmap backgroundBitmap;

    /**
     * Loads both images, and is refreshed after each successful reply.
     */
    ApiClient apiClient;

    // Lets the reply handler reach the private response handling.
    static void deliverResponse(ReviewActivity activity, Message msg) {
        activity.handleResponse(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.review_main);

        submitButton = (Button) findViewById(R.id.review_main_button);

        codeInput = (EditText) findViewById(R.id.review_main_editText);

        codeInput.setOnEditorActionListener(new ReviewEditorActionListener(this));

        logoView = (ImageView) findViewById(R.id.review_main_imageView);

        progressBar = (ProgressBar) findViewById(R.id.progressBarReview);

        contentLayout = (RelativeLayout) findViewById(R.id.review_main_background);
        topLayout = (RelativeLayout) findViewById(R.id.review_top_background);

        apiClient = ApiClient.getInstance(ReviewActivity.this);

        // The handler is created here on the main thread, so replies are handled there.
        replyMessenger = new Messenger(new ReviewMessageHandler(this));


        configManager = AppConfigManager.getInstance(this);
        new AppConfigTask(this, getResources().getString(R.string.app_id), getResources().getString(R.string.api_version), null).execute();
        cachePrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        cacheEditor = cachePrefs.edit();
        detailsPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        detailsEditor = detailsPrefs.edit();
        // A stored reply lets the screen skip code entry: it is processed again and the input is
        // hidden. A spinner stays up until the background image step or an error path dismisses
        // it.
        String savedDetails = detailsPrefs.getString(getResources().getString(R.string.review_client_details), "");
        if (!TextUtils.isEmpty(savedDetails)) {
          processReviewResponse(detailsPrefs.getString(getResources().getString(R.string.review_client_details), ""));
          codeInput.setVisibility(View.GONE);
          submitButton.setVisibility(View.GONE);
          topLayout.setVisibility(View.GONE);
          if (progressDialog == null) {
            progressDialog = new ProgressDialog(ReviewActivity.this);
          }
          progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
          progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          progressDialog.setCancelable(false);
          progressDialog.show();
        }
        submitButton.setOnClickListener(new ReviewClickListener(this));

    }

  @Override protected void onStart() {
    super.onStart();
    // Hides the toolbar supplied by BaseActivity each time the screen starts.
    toolbar.setVisibility(View.GONE);
  }

  /**
   * Hides the keyboard, then sends request 1 with the entered code as ID and the app info JSON. An
   * empty code only shows a toast.
   */
  final void submitCode() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
    if (!TextUtils.isEmpty(codeInput.getText().toString())) {
      Bundle bundle = new Bundle();
      bundle.putString("app_details", configManager.buildAppInfoJson().toString());
      bundle.putString("ID", codeInput.getText().toString());
      sendRequest(1, bundle);
    } else {
      Toast.makeText(ReviewActivity.this, "Please Enter Code", Toast.LENGTH_SHORT).show();
    }
  }


  /**
   * Each request first shows a non-cancelable spinner. It stays up until a reply path or
   * ReviewBackgroundTask dismisses it.
   */
  public void sendRequest(int requestType, Bundle data) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ReviewActivity.this);
        }
        progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ReviewActivity.this.sendToService(requestType, data, replyMessenger);
    }

    /**
     * A false REQUEST_STATUS shows a server-contact toast and closes the spinner. A true one hands
     * the RESPONSE string to processReviewResponse.
     */
    private void handleResponse(Message msg) {

        Bundle responseBundle = msg.getData();

        if (responseBundle.getBoolean("REQUEST_STATUS")) {
            try {
                processReviewResponse(responseBundle.getString("RESPONSE"));
            } catch (Exception e) {
                new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ReviewActivity.this, "App not found!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ReviewActivity.this, "Failed to contact server!!!", Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Expects a JSON object with an integer error field. A value of 0 stores the raw string for
     * later launches, sends request 14 with no data and refreshes the API client. When app has
     * ecomm_details, it also starts both image downloads from URLs in AppGlobals.config. Any other
     * error value shows the reply's message and closes the spinner, and a parse failure is
     * reported and closes it too.
     */
    private void processReviewResponse(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            int error = jsonObject.getInt("error");
            if (error == 0) {
                detailsEditor.putString(getResources().getString(R.string.review_client_details), string);
                // commit writes synchronously, so the reply is saved before the requests below
                // start.
                detailsEditor.commit();
                JSONObject appObject = jsonObject.getJSONObject("app");

                sendRequest(14, null);

                apiClient.refresh();
                if (appObject.has("ecomm_details")) {
                    appObject.getJSONObject("ecomm_details");
                    ReviewImageTask imageTask = new ReviewImageTask(ReviewActivity.this);
                    // The two downloads run as separate tasks, each given one URL from the global
                    // config.
                    imageTask.execute(new String[]{AppGlobals.config.getLogoUrl()});
                    ReviewBackgroundTask backgroundTask = new ReviewBackgroundTask(ReviewActivity.this);
                    backgroundTask.execute(new String[]{AppGlobals.config.getBackgroundUrl()});
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ReviewActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

  @Override protected void onServiceBound(ComponentName name, IBinder service) {
  }

  /**
   * Posts ReviewFinishTask on a main-thread Handler to run after 5000 ms, leaving the loaded logo
   * and background on screen for that time.
   */
  final void scheduleMainMenu() {
    Handler handler = new Handler();
    handler.postDelayed(new ReviewFinishTask(this), 5000);
  }

  /**
   * Back sends the user to the home screen instead of finishing this activity.
   */
  @Override public void onBackPressed() {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }
}
