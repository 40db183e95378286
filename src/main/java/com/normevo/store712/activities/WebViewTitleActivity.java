/*
 * Shows a web page from the url extra under a title taken from the title extra. A close icon is
 * handled by WebViewCloseListener, and page events go to TitleWebViewClient. setupWebView does all
 * the setup inside one try block, so a failure there is reported and leaves the steps after it
 * undone.
 */
package com.normevo.store712.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store712.R;

public class WebViewTitleActivity extends android.support.v7.app.AppCompatActivity {

    private ImageView closeButton;
    private TextView titleView;
    WebView webView;
    ProgressBar progressBar; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_title);

        setupWebView();
    }

    private void setupWebView() {
        try {

            closeButton=(ImageView)findViewById(R.id.webview_close_iv);
            // Tints the close icon black.
            closeButton.setColorFilter(Color.parseColor("#000000"));
            closeButton.setOnClickListener(new WebViewCloseListener(this));

            titleView=(TextView)findViewById(R.id.webview_title_name_tv);

            progressBar= (ProgressBar) findViewById(R.id.webview_progressBar);

            webView=(WebView)findViewById(R.id.webview_webview);
            // JavaScript is enabled for every page loaded in this view.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // An initial scale of 1 together with a wide viewport makes the page start zoomed out
            // to fit its width on the screen.
            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);
            // setDisplayZoomControls exists only from API 11, so older devices skip it. Pinch zoom
            // stays on while the on-screen zoom buttons are hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setDisplayZoomControls(false);
            }

            // The client is set before loadUrl so that it sees the first page load.
            webView.setWebViewClient(new TitleWebViewClient(this));

            String url=getIntent().getStringExtra("url");
            webView.loadUrl(url);

            String title=getIntent().getStringExtra("title");

            titleView.setText(title);

        } catch (Exception e) {

            plobalapps.android.baselib.common.ErrorReportTask errorreport = new plobalapps.android.baselib.common.ErrorReportTask(
                    WebViewTitleActivity.this, e,getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),getClass().getSimpleName());
            errorreport.execute();

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_webview_title, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // No item is handled here, so every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
