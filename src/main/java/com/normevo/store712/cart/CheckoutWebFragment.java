/*
 * Shows a checkout page in a WebView and watches for the page that signals completion.
 * onCreateView builds the WebView, reads the page address and optional form parameters from the
 * feature_details JSON argument, and sends requests with id 16 through the hosting BaseActivity
 * for the config, for a URL when none is given, and for the list of success URL parts.
 * handleResponse takes the replies and loads that URL, stores the success list or applies the
 * back-key setting. CheckoutWebViewClient then checks each navigation against the list with
 * isSuccessUrl.
 */
package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.normevo.store712.R;
import com.normevo.store712.activities.BaseActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.common.ErrorReportTask;

public class CheckoutWebFragment extends BaseFragment implements OnClickListener {

	private View rootView;

	WebView webView;

	ProgressBar progressBar;

	private Messenger messenger;

	private ArrayList<String> successUrls;

	float paymentAmount;
	String orderId;
	private JSONObject featureJson;

	private boolean backPressEnabled = true;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		analytics.trackScreen(getString(R.string.checkout_webview_screen));

		rootView = inflater.inflate(R.layout.webview_1_layout,
				container, false);

		setHasOptionsMenu(true);
		// The messenger must exist before the first sendRequest, since it is passed along with
		// every request.
		messenger = new Messenger(new MessageHandler2(this));
		// initWebView needs rootView, so it runs after inflation; it also resets successUrls,
		// which isSuccessUrl reads.
		initWebView();
		Bundle args = getArguments();
		try {

			Bundle data = new Bundle();
			// Each request carries only an ID string from resources, and handleResponse tells
			// replies apart by that same ID.
			data.putString("ID", getString(R.string.config));
			sendRequest(16, data);

			String payment_url_feature = args.getString("feature_details");
			// The amount defaults to 0 and an empty or missing orderId becomes "0"; both go on
			// unchanged to the thank-you screen.
			paymentAmount = args.getFloat("payment_amount", 0);
			orderId = args.getString("orderId");
			if(TextUtils.isEmpty(orderId))
				orderId = "0";
			// A missing feature_details makes this throw, so no page loads, the error is reported
			// and the call_back request below is never sent.
			featureJson = new JSONObject(payment_url_feature);
			if (featureJson.has("elements_json")) {
				JSONObject elements_json = featureJson
						.getJSONObject("elements_json");

				if (elements_json.has("webview_url")) {
					String address = elements_json.getString("webview_url");
					// With a parameter object the page is requested by POST with those parameters
					// as the body; without one it is loaded by GET.
					if(elements_json.has(getString(R.string.param))) {
						String post_params = elements_json.getString(getString(R.string.param));
						JSONObject postparams_json = new JSONObject(
								post_params);
						// Joins the parameters as key=value pairs separated by '&', e.g.
						// {"a":1,"b":"x y"} gives "a=1&b=x+y": values are form-encoded. The order
						// follows keys().
						Iterator iterator = postparams_json.keys();
						String key;
						Object value;
						String postDataString = "";
						while (iterator.hasNext()) {
							key = (String) iterator.next();
							value = URLEncoder.encode(String.valueOf(postparams_json.get(key)), "UTF-8");
							if (!TextUtils.isEmpty(postDataString))
								postDataString = postDataString + "&" + key + "=" + value;
							else
								postDataString = postDataString + key + "=" + value;
						}
						webView.postUrl(address, EncodingUtils.getBytes(postDataString, "BASE64"));
					}else{
						webView.loadUrl(address);
					}
				}else{
					// No webview_url: the URL is requested instead and loaded when the get_url
					// reply arrives.
					data = new Bundle();
					data.putString(
								"ID",
								getString(R.string.get_url));
					sendRequest(16, data);
				}
			}else{

				data = new Bundle();
				data.putString(
						"ID",
						getString(R.string.get_url));
				sendRequest(16, data);

			}
			// Until this reply arrives successUrls stays empty, so no navigation counts as
			// success.
			data = new Bundle();
			data.putString(
					"ID",
					getString(R.string.call_back));
			sendRequest(16, data);
		} catch (Exception e) {
			new ErrorReportTask(activity, e, getResources()
					.getString(R.string.app_id), getResources()
					.getString(R.string.api_key), getClass()
					.getSimpleName()).execute();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		configureBackKey();
	}

	public void sendRequest(int id, Bundle data) {
		// Without an attached activity the request is dropped without notice.
		if(activity != null)
			((BaseActivity)activity).sendToService(id, data, messenger);
	}

	void handleResponse(Message msg) {
		try {
			Bundle data = msg.getData();
			// Failed replies are ignored; the payload sits under the reply's own ID key for
			// call_back and config, but under TAG for get_url.
			if (data.getBoolean("REQUEST_STATUS")) {
				String request_id = data.getString("ID");

				if(request_id.equalsIgnoreCase(getString(R.string.get_url))){
					String url = data.getString("TAG");
					webView.loadUrl(url);
				}else if(request_id.equalsIgnoreCase(getString(R.string.call_back))){
					// Replaces the empty list set by initWebView.
					successUrls = (ArrayList<String>) data.getSerializable(request_id);
				}else if(request_id.equalsIgnoreCase(getString(R.string.config))){
					String config = (String) data.getSerializable(request_id);
					JSONObject config_json = new JSONObject(config);
					// Only an explicit false disables Back; configureBackKey runs again here
					// because this reply may arrive after onResume has already run it.
					if(config_json.has("checkout_backpress")){
						backPressEnabled = config_json.getBoolean("checkout_backpress");
						configureBackKey();
					}
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(activity, e, getResources()
					.getString(R.string.app_id), getResources()
					.getString(R.string.api_key), getClass()
					.getSimpleName()).execute();
		}
	}

	private void configureBackKey(){
		try{
			// When Back is enabled nothing changes, and a listener installed earlier is not
			// removed.
			if(!backPressEnabled) {
				Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
				toolbar.setNavigationIcon(null);
				// The view must be focusable and focused to get key events, so BackKeyListener can
				// swallow Back; the toolbar's navigation icon is removed as well.
				getView().setFocusableInTouchMode(true);
				getView().requestFocus();
				getView().setOnKeyListener(new BackKeyListener(this));
			}
		} catch (Exception e) {
			new ErrorReportTask(activity, e, getResources()
					.getString(R.string.app_id), getResources()
					.getString(R.string.api_key), getClass()
					.getSimpleName()).execute();
		}
	}
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears whatever the activity added, so the checkout screen shows no menu items.
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressLint("NewApi")
	private void initWebView() {
		// Starts empty so isSuccessUrl works before the call_back reply arrives.
		successUrls = new ArrayList<String>();
		webView = (WebView) rootView
				.findViewById(R.id.webview_1_webview);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.webview_1_progressBar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(true);
		}

		// The client reaches back into this fragment for progressBar, webView, the success check
		// and the payment details.
		webView.setWebViewClient(new CheckoutWebViewClient(this));
	}

	/**
	 * A URL counts as success if it contains any stored entry as a substring, e.g.
	 * "/orders/thank_you?id=5" matches the entry "/thank_you"; an empty list matches nothing.
	 */
	boolean isSuccessUrl(String url) {
		boolean isSuccess = false;
		for(int i = 0; i < successUrls.size(); i++){
			String succUrl = successUrls.get(i);
			if(url.contains(succUrl)){
				isSuccess = true;
				break;
			}
		}
		return isSuccess;
	}
}
