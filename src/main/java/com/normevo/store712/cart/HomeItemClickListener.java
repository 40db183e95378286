/*
 * Routes a tap on a home banner to the screen its type names. The clicked view's tag holds the
 * banner's index into adapter.home.popularOfferList. The banner's type is matched, ignoring case,
 * against the category, sub-category, product and webview strings, and each branch logs an
 * analytics event through appHelper.trackEvent before it starts ProductActivity,
 * ProductDetailsActivity or MainActivityContainer. Analytics failures are only printed, while
 * launch failures in the product and webview branches go to ErrorReportTask. A tag of -1 or a
 * missing offer list ends in a "product not available" toast.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.normevo.store712.R;
import com.normevo.store712.activities.MainActivityContainer;
import com.normevo.store712.activities.ProductActivity;
import com.normevo.store712.activities.ProductDetailsActivity;

import org.json.JSONObject;

import plobalapps.android.baselib.model.BannerModel;
import plobalapps.android.baselib.common.ErrorReportTask;

class HomeItemClickListener implements View.OnClickListener {
    final HomeBannerPagerAdapter adapter;

    HomeItemClickListener(HomeBannerPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
// break handled skips the toast once a banner was found, so the toast shows only when the index is
// -1 or popularOfferList is null. A banner whose type matches no branch leaves with neither a
// toast nor a launch.
handled:
        {
            // The tag must hold the banner index as decimal text; for example "2" selects the
            // third offer.
            int position = Integer.parseInt(view.getTag().toString());
            if (position != -1 && adapter.home.popularOfferList != null) {
                BannerModel banner = (BannerModel) adapter.home.popularOfferList.get(position);
                String bannerId = banner.getId();
                String bannerType = banner.getType();
                // Category and sub-category banners take identical paths: both open
                // ProductActivity with the banner id under "ID", plus its title and category model
                // under resource-string keys.
                if (banner.getType().equalsIgnoreCase(adapter.home.getString(R.string.category))) {
                    Intent intent;
                    try {
                        // The label is id_type_cId followed by the id again; for id 42 and type
                        // category it reads 42_category_cId42. A tracking failure is printed and
                        // the launch still happens.
                        adapter.home.appHelper.trackEvent(adapter.home.getString(R.string.category_home), adapter.home.getString(R.string.action_banner_click), (new StringBuilder()).append(bannerId).append("_").append(bannerType).append("_cId").append(bannerId).toString(), 1L);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    intent = new Intent(view.getContext(), ProductActivity.class);
                    intent.putExtra("ID", banner.getId());
                    intent.putExtra(adapter.home.getString(R.string.title), banner.getTitle());
                    intent.putExtra(adapter.home.getString(R.string.categorymodel), banner.getCategoryModel());
                    adapter.home.startActivity(intent);
                } else if (banner.getType().equalsIgnoreCase(adapter.home.getString(R.string.sub_categories))) {
                    Intent intent;
                    try {
                        adapter.home.appHelper.trackEvent(adapter.home.getString(R.string.category_home), adapter.home.getString(R.string.action_banner_click), (new StringBuilder()).append(bannerId).append("_").append(bannerType).append("_cId").append(bannerId).toString(), 1L);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    intent = new Intent(view.getContext(), ProductActivity.class);
                    intent.putExtra("ID", banner.getId());
                    intent.putExtra(adapter.home.getString(R.string.title), banner.getTitle());
                    intent.putExtra(adapter.home.getString(R.string.categorymodel), banner.getCategoryModel());
                    adapter.home.startActivity(intent);
                } else if (banner.getType().equalsIgnoreCase(adapter.home.getString(R.string.product))) {
                    try {
                        // The product id for the label comes from converting the banner with
                        // appConfig.toProduct; if that throws, only the event is lost and the
                        // launch below is still tried.
                        String productId = adapter.home.appConfig.toProduct(banner).getProductId();
                        adapter.home.appHelper.trackEvent(adapter.home.getString(R.string.category_home), adapter.home.getString(R.string.action_banner_click), (new StringBuilder()).append(bannerId).append("_").append(bannerType).append("_pId").append(productId).toString(), 1L);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    try {
                        // Converts the banner again to pass the product as the "TAG" extra, with
                        // "ID" fixed at 0; any failure here, including in toProduct, is sent to
                        // ErrorReportTask instead of ending the tap with an exception.
                        Intent intent = new Intent(adapter.home.activity, ProductDetailsActivity.class);
                        intent.putExtra("TAG", adapter.home.appConfig.toProduct(banner));
                        intent.putExtra("ID", 0);
                        adapter.home.startActivity(intent);
                    } catch (Exception exception) {
                        new ErrorReportTask(adapter.home.activity, exception, adapter.home.getResources().getString(R.string.app_id), adapter.home.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                } else if (banner.getType().equalsIgnoreCase(adapter.home.getString(R.string.webview)))
                    try {
                        // An empty URL or the literal text "null" is skipped, so such a banner
                        // does nothing and shows no toast.
                        if (!TextUtils.isEmpty(banner.getUrl()) && !banner.getUrl().equalsIgnoreCase("null")) {
                            try {
                                String url = banner.getUrl();
                                // Without an id, the label drops its leading id_ part and reads
                                // type_url.
                                if (!TextUtils.isEmpty(bannerId))
                                    adapter.home.appHelper.trackEvent(adapter.home.getString(R.string.category_home), adapter.home.getString(R.string.action_banner_click), (new StringBuilder()).append(bannerId).append("_").append(bannerType).append("_").append(url).toString(), 1L);
                                else
                                    adapter.home.appHelper.trackEvent(adapter.home.getString(R.string.category_home), adapter.home.getString(R.string.action_banner_click), (new StringBuilder()).append(bannerType).append("_").append(url).toString(), 1L);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            // Builds the feature_details JSON passed to MainActivityContainer as a
                            // string extra: feature_name is the title or a single space,
                            // container_id is "4", app_details comes from
                            // appConfig.buildAppInfoJson, and elements_json holds only
                            // webview_url.
                            JSONObject featureDetails = new JSONObject();
                            if (!TextUtils.isEmpty(banner.getTitle()))
                                featureDetails.put("feature_name", banner.getTitle());
                            else
                                featureDetails.put("feature_name", " ");
                            featureDetails.put("container_id", "4");
                            featureDetails.put("app_details", adapter.home.appConfig.buildAppInfoJson());
                            JSONObject elements = new JSONObject();
                            elements.put("webview_url", banner.getUrl());
                            featureDetails.put("elements_json", elements);
                            Intent intent = new Intent(adapter.home.activity, MainActivityContainer.class);
                            intent.putExtra("feature_details", featureDetails.toString());
                            adapter.home.startActivity(intent);
                        }
                    } catch (Exception exception) {
                        new ErrorReportTask(adapter.home.getActivity(), exception, adapter.home.getResources().getString(R.string.app_id), adapter.home.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                break handled;
            }
            Toast.makeText(adapter.home.getActivity(), adapter.home.getString(R.string.product_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
