/*
 * Share button for a product row. It reads the row position from the view tag, builds a text
 * message with the product title and a link, and hands it to the system share chooser. Any
 * failure, such as a missing tag, is reported through ErrorReportTask instead of crashing.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.models.ProductModel;
import plobalapps.android.baselib.utils.AppConfig;
import plobalapps.android.baselib.common.ErrorReportTask;

class ShareProductClickListener3 implements View.OnClickListener {

	final ProductAdapter adapter;

	ShareProductClickListener3(ProductAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		try {

			// The tag must be an Integer row index into the activity's product list.
			int position = (Integer) v.getTag();
			ProductModel product = adapter.activity.products.get(position);

			Spanned html;
			if (!TextUtils.isEmpty(product.getTitle())) {
				// fromHtml turns any markup in the title into plain text; an empty title becomes a
				// single space.
				html = Html.fromHtml(product.getTitle());
			} else {
				html = Html.fromHtml(" ");
			}

			String message = "";

			// With deep links enabled, the link is host plus product sub-path plus id; otherwise
			// the product's web URL is used.
			if (AppConfig.instance != null && AppConfig.instance.isDeepLinkEnabled()) {
				message = "Check out what I have found on the "
						+ adapter.activity.getString(R.string.app_name) + ". \n"
						+ "I think you will like the " + html + ".\n\n"
						+ adapter.activity.getString(R.string.deep_link_host)
						+ adapter.activity.getString(R.string.deep_link_product_suburl)
						+ product.getId();

			} else {
				message = "Check out what I have found on the "
						+ adapter.activity.getString(R.string.app_name) + ". \n"
						+ "I think you will like the " + html + ".\n\n"
						+ product.getProductUrl();
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);

			adapter.activity.startActivity(Intent.createChooser(shareIntent,
					"Sharing " + html + " via "
							+ adapter.activity.getString(R.string.app_name)));

		} catch (Exception ex) {
			new ErrorReportTask(adapter.activity, ex,
					adapter.activity.getResources().getString(R.string.app_id), adapter.activity
							.getResources().getString(R.string.api_key), this
							.getClass().getSimpleName()).execute();
		}
		return;
	}

}
