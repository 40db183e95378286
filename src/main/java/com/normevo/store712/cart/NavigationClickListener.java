/*
 * Opens a screen when the fragment's banner is tapped, picked by the banner's type: a product list
 * for a category, a product detail screen for a product, or a web container for a web link. It
 * follows the same routing as the categories list's child clicks but reads everything from
 * host.banners. Failures are reported through ErrorReportTask.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.activities.MainActivityContainer;
import com.normevo.store712.activities.ProductActivity;
import com.normevo.store712.activities.ProductDetailsActivity;

import org.json.JSONObject;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.common.ErrorReportTask;

class NavigationClickListener implements View.OnClickListener {
    final CategoriesFragment host;

    NavigationClickListener(CategoriesFragment categoriesFragment) {
        host = categoriesFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // A null banners or type throws and is caught below; an unknown type does nothing.
            if (host.banners.getType()
                    .equalsIgnoreCase(host.getString(R.string.category))) {
                CategoryModel cat = host.banners
                        .getCategory();
                Intent intent = new Intent(v.getContext(),
                        ProductActivity.class);
                // The banner's own id is always sent, while the category model is added only when
                // the banner carries one.
                intent.putExtra("ID", host.banners.getId());

                intent.putExtra(host.getString(R.string.title),
                        host.banners.getTitle());
                if (cat != null) {
                    intent.putExtra(
                            host.getString(R.string.categorymodel),
                            cat);
                }
                host.startActivity(intent);

            } else if (host.banners.getType()
                    .equalsIgnoreCase(host.getString(R.string.product))) {
                try {
                    Intent intent = new Intent(host.activity,
                            ProductDetailsActivity.class);
                    // As in the categories list, the product screen gets the converted model under
                    // TAG and ID 0.
                    intent.putExtra("TAG",
                            host.appConfig.toProduct(host.banners));
                    intent.putExtra("ID", 0);
                    host.startActivity(intent);
                } catch (Exception e) {
                    new ErrorReportTask(host.activity, e,
                            host.getResources().getString(R.string.app_id),
                            host.getResources().getString(R.string.api_key),
                            getClass().getSimpleName()).execute();
                }

            } else if (host.banners.getType()
                    .equalsIgnoreCase(host.getString(R.string.webview))) {
                try {

                    // Only emptiness is checked, so unlike the categories list the text "null"
                    // would still be opened.
                    if (!TextUtils
                            .isEmpty(host.banners.getUrl())) {

                        JSONObject featureDetails = new JSONObject();
                        // The title goes in as is; a null title leaves feature_name out, since
                        // JSONObject.put with a null value removes the key.
                        featureDetails.put("feature_name",

                                host.banners.getTitle());

                        featureDetails.put("container_id", "4");
                        JSONObject appConfigJson = host.appConfig.buildAppInfoJson();
                        featureDetails.put("app_details", appConfigJson);

                        JSONObject elements_json = new JSONObject();
                        elements_json.put("webview_url", host.banners.getUrl());

                        featureDetails.put("elements_json", elements_json);
                        Intent intent = new Intent(host.activity,
                                MainActivityContainer.class);
                        intent.putExtra("feature_details",
                                featureDetails.toString());
                        host.startActivity(intent);
                    }

                } catch (Exception e) {
                    new ErrorReportTask(host.getActivity(), e,
                            host.getResources().getString(R.string.app_id),
                            host.getResources().getString(R.string.api_key),
                            getClass().getSimpleName()).execute();
                }

            }
        } catch (Exception e) {
            // Catches errors from the category branch and from the type checks.
            new ErrorReportTask(host.getActivity(), e,
                    host.getResources().getString(R.string.app_id),
                    host.getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }

    }
}
