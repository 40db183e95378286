/*
 * Handles a tap on one row built by MoreFragment.populateItems and holds that row's JSON item. A
 * row whose tag equals the customtabview string goes to the item's url. Any other row has its item
 * wrapped as elements_json in a feature_details JSON and starts MainActivityContainer. Any
 * failure, such as a missing url key, is sent to ErrorReportTask.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.activities.MainActivityContainer;

import org.json.JSONObject;

import plobalapps.android.baselib.common.ErrorReportTask;

class ListItemClickListener implements android.view.View.OnClickListener {
    final MoreFragment fragment;
    final JSONObject item;

    @Override
    public void onClick(View view) {
        try {
            // populateItems sets the tag to the customtabview string only for items with a
            // non-empty url and to an empty string otherwise, so body_html and body items take the
            // else branch.
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase(fragment.getString(R.string.customtabview))) {
                // Link items open in a custom tab styled with the app's colour
                Uri uri = Uri.parse(item.getString("url"));
                android.support.customtabs.CustomTabsIntent.Builder colordarkbuilder = new android.support.customtabs.CustomTabsIntent.Builder();
                colordarkbuilder.setToolbarColor(fragment.appHelper.getThemeColor());
                colordarkbuilder.setShowTitle(true);
                colordarkbuilder.setCloseButtonIcon(BitmapFactory.decodeResource(fragment.getResources(), R.drawable.back_arrow));
                colordarkbuilder.addDefaultShareMenuItem();
                colordarkbuilder.build().launchUrl(fragment.getActivity(), uri);
                fragment.activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
            } else {
                // feature_name falls back to an empty string when the item has no title;
                // container_id "3" and the whole item as elements_json are passed along.
                JSONObject jsonobject = new JSONObject();
                if (item.has("title"))
                    jsonobject.put("feature_name", item.getString("title"));
                else
                    jsonobject.put("feature_name", "");
                jsonobject.put("container_id", "3");
                jsonobject.put("elements_json", item);
                Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainActivityContainer.class);
                intent.putExtra("feature_details", jsonobject.toString());
                fragment.getActivity().startActivity(intent);
                fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
            }
        } catch (Exception exception) {
            new ErrorReportTask(fragment.getActivity(), exception, fragment.getResources().getString(R.string.app_id), fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    ListItemClickListener(MoreFragment fragment, JSONObject jsonobject) {
        this.fragment = fragment;
        item = jsonobject;
    }
}
