/*
 * Shows one "more" page whose content comes from a JSON string passed in the "feature_details"
 * argument. The elements_json object inside it is checked for url, then body, then body_html, and
 * the first key present decides whether a remote URL or local HTML goes into the web view. A
 * progress bar, the web view and an error view share one screen. Their visibility is switched
 * here, by SubPageWebViewClient after loads, and by RetryClickListener2 on retry. Those helpers
 * read the package-private fields directly, so initViews must have run before any of them fires.
 */
package com.normevo.store712.cart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store712.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ExceptionReportTask;
import plobalapps.android.baselib.network.NetworkChecker;

public class MoreSubPageFragment extends Fragment implements View.OnClickListener{

	private View rootView;
	ProgressBar progressBar;
	WebView webView;
	/**
	 * Kept after onCreateView so a retry can repeat the same content choice without reparsing the
	 * arguments.
	 */
	JSONObject elementsJson;
	protected NetworkChecker networkChecker;
	/**
	 * Last WebView error code from SubPageWebViewClient.onReceivedError; only the retry path for a
	 * URL sets it back to 0.
	 */
	int errorCode;
	View errorView;
	private Button retryButton;
	private TextView errorText;
	
	private JSONObject featureJson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.more_sub_page, container, false);
		setHasOptionsMenu(true);
		
		// Must run before the arguments are read, because the branches below use the views and the
		// networkChecker it assigns.
		initViews();

		Bundle bundle = getArguments();
		// A missing argument or malformed JSON throws here; the catch reports it, and the inflated
		// layout is still returned.
		try {
			String featureDetails = bundle.getString("feature_details");

			featureJson = new JSONObject(featureDetails);
			
			Log.d("morepagewebview", featureJson.toString());

			elementsJson = featureJson.getJSONObject("elements_json");
			
			// Without a network connection, a URL page shows the error view at once instead of
			// starting a load.
			if (elementsJson.has("url")) {
				String url = elementsJson.getString("url");
				if (networkChecker.isConnected()) {
					
					progressBar.setVisibility(View.VISIBLE);
					webView.loadUrl(url);
				} else {
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
				}
			} else if (elementsJson.has("body")) {
				String body = elementsJson.getString("body");
				loadHtml(body);
			} else if (elementsJson.has("body_html")) {

				String body = elementsJson.getString("body_html");

				// protocol-relative image sources would not resolve in loaded data
				String rewrittenBody = body.replace("src=\"//", "src=\"http://");

				if (body.contains("http")) {
					if (networkChecker.isConnected()) {
						errorView.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						loadHtml(rewrittenBody);
						
						
					} else {
						progressBar.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					}

				} else {
					loadHtml(rewrittenBody);
				}

			}

		} catch (Exception e) {
			ExceptionReportTask task = new ExceptionReportTask(
					getActivity(),
					e,
					getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key),
					getClass().getSimpleName());
			task.execute();
		}
		return rootView;
	}
	
	/**
	 * Wraps body text in justified, black, 15-size Helvetica markup and shows it. For example,
	 * "Hi" becomes <html><body><p ...><font ...><span ...>Hi<br/></span></p></body></html>. If the
	 * body already contains <html><body>, only the paragraph wrapper is added around it.
	 */
	void loadHtml(String body) {
		String html = null;


		if (!body
				.contains("<html><body>")) {

			html = "<html><body><p align=\"justify\" >"
					+ "<font color=\"black\"><span style=\"font-family:Helvetica; font-size: 15; line-height:1.5\">"
					+ body + "<br/></span></p></body></html>";

		} else {
			html = "<p align=\"justify\" >"
					+ "<font color=\"black\"><span style=\"font-family:Helvetica; font-size: 15; line-height:1.5\">"
					+ body + "<br/></span></p>";
		}
		// In both cases, the viewport tag and a rule that scales images to the page width are
		// appended after the wrapped markup.
		html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n"
				+ "<style type=\"text/css\">\n"
				+ "img{display: block;\n"
				+ "   max-width: 100%;\n"
				+ "   height: auto;}\n"
				+ "</style>";
		webView.setVisibility(View.VISIBLE);
		// Loaded as UTF-8 text, not as a data URL, so '#' and '%' in the page stay as they are.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		progressBar.setVisibility(View.GONE);
	}

	// create options menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears the whole menu so that no action items appear while this page is shown.
		menu.clear();
	}

	// handle options item selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@SuppressLint("NewApi")
	private void initViews() {

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.more_sub_page_progressBar);
		webView = (WebView) rootView.findViewById(R.id.more_page_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		networkChecker = NetworkChecker.getInstance(getActivity());
		errorView = rootView
				.findViewById(R.id.error_more_page);
		retryButton = (Button) rootView
				.findViewById(R.id.error_screen_retry_btn);
		errorText = (TextView) rootView
				.findViewById(R.id.error_screen_description);
		// Wires up the helpers that share this fragment's state: the client switches views after
		// loads, the retry button reloads from elementsJson, and Back walks web history first.
		webView.setWebViewClient(new SubPageWebViewClient(this));
		retryButton.setOnClickListener(new RetryClickListener2(this));
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		webView.getSettings().setBuiltInZoomControls(true);
	    webView.getSettings().setDisplayZoomControls(false);
	    webView.setOnKeyListener(new WebViewBackKeyListener(this));
	}

	
}
