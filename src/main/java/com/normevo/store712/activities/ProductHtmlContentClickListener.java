/*
 * Click handler that opens the product's custom message as a web page. The message is parsed as
 * JSON. Only when its content_type is html is the url of the first data entry opened in
 * WebViewTitleActivity, titled with the product title. Parse and lookup failures are reported, not
 * thrown.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;

import org.json.JSONArray;
import org.json.JSONObject;

import plobalapps.android.baselib.utils.ExceptionReportTask;

class ProductHtmlContentClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    ProductHtmlContentClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            String strCustomeMessage = activity.productData.getCustomMessage();
            // An empty or null custom message makes the click do nothing.
            if (!TextUtils.isEmpty(strCustomeMessage)) {
                JSONObject objCustomeMessage = new JSONObject(strCustomeMessage);
                // optString never returns null, so a missing content_type simply fails the html
                // check below instead of throwing.
                String strContentType = objCustomeMessage.optString("content_type");
                if (strContentType.equals("html")) {
                    // getJSONArray, getJSONObject(0) and getString throw on a missing array, an
                    // empty array or a missing url; the catch below reports each of these.
                    JSONArray jArray = objCustomeMessage.getJSONArray("data");
                    JSONObject obj = jArray.getJSONObject(0);
                    String url = obj.getString("url");
                    Intent objIntentWebViewPage = new Intent(activity, WebViewTitleActivity.class);
                    objIntentWebViewPage.putExtra("url", url);
                    objIntentWebViewPage.putExtra("title", activity.productData.getTitle());
                    activity.startActivity(objIntentWebViewPage);
                    activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                }
            }
        } catch (Exception e) {
            new ExceptionReportTask(activity, e, activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key), activity.getClass().getSimpleName()).execute();
        }
    }
}
