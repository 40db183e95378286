/*
 * Requests the FAQ once the service binds. FaqHandler handles the reply on the main thread, and a
 * parse failure or a missing key is reported instead of thrown. The questions and answers are
 * joined into one HTML string, each bold question above its answer, and set on a single text view.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;

import com.normevo.store712.R;

import org.json.JSONArray;
import org.json.JSONObject;

import plobalapps.android.baselib.common.ErrorReportTask;

/**
 * FAQ screen, opened from the More tab. It asks the service for the store's FAQ (request 43, the
 * questions and answers as a JSON array in "TAG") and lists them.
 */
public class FAQActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setTitle(R.string.title_faq);
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        // No arguments are sent; replies reach FaqHandler.
        sendToService(43, null, new Messenger(new FaqHandler()));
    }

    void handleFaqResponse(Bundle bundle) throws Exception {
        if (!bundle.getBoolean("REQUEST_STATUS")) {
            showToast(bundle.getString(getString(R.string.message)));
            return;
        }
        // TAG holds JSON text; malformed text, or an entry without question or answer, throws to
        // FaqHandler.
        JSONArray faqs = new JSONArray(bundle.getString("TAG"));
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < faqs.length(); i++) {
            JSONObject faq = faqs.getJSONObject(i);
            // Escaping first keeps characters such as < in the store's text from being read as
            // markup by Html.fromHtml.
            html.append("<b>").append(TextUtils.htmlEncode(faq.getString("question"))).append("</b><br/>")
                    .append(TextUtils.htmlEncode(faq.getString("answer"))).append("<br/><br/>");
        }
        ((TextView) findViewById(R.id.faq_textview)).setText(Html.fromHtml(html.toString()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Inner class, so it can call the activity's methods; the lint warning about it holding the
     * activity is suppressed.
     */
    @SuppressLint("HandlerLeak")
    private class FaqHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                handleFaqResponse(msg.getData());
            } catch (Exception e) {
                // The report uses the handler's class name, not the activity's.
                new ErrorReportTask(FAQActivity.this, e,
                        getString(R.string.app_id), getString(R.string.api_key), getClass().getSimpleName()).execute();
            }
        }
    }
}
