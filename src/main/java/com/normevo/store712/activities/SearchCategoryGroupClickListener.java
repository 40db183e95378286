/*
 * Handles taps on group rows in the search screen's expandable category list. A group with
 * children toggles between expanded and collapsed and consumes the click. A leaf group opens a
 * screen chosen by its type: a category opens ProductActivity, a product opens
 * ProductDetailsActivity with a product converted by configManager, and a webview opens
 * MainActivityContainer with a JSON feature description. Category opens and expansions send an
 * analytics event, and failures are reported through ExceptionReportTask.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store712.R;

import org.json.JSONObject;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.utils.ExceptionReportTask;

class SearchCategoryGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SearchProductActivity activity;

    SearchCategoryGroupClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    public boolean onGroupClick(ExpandableListView parent, View clickedView, int position,
                                long id) {
        try {
            // The group position indexes categories directly. A failed cast or an out-of-range
            // index lands in the outer catch.
            CategoryModel cat = (CategoryModel) activity.categories.get(position);
            if (cat != null) {
                // A null or empty children list marks a leaf. A null type would throw in the
                // comparisons below, and the outer catch reports it.
                if (cat.getChildren() == null || cat.getChildren().size() <= 0) {
                    //Track Shopify category click start
                    if (cat.getType().equalsIgnoreCase(activity.getString(R.string.category))) {
                        // Tracking errors are only printed, so a failed event never stops the
                        // product list from opening.
                        try {
                            activity.appUtils.trackEvent(activity.getString(R.string.category_productlist), activity.getString(R.string.action_category_click), cat.getId(), 1L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // ProductActivity receives the id under the ID key, together with the
                        // title and the whole category model.
                        Intent i = new Intent(activity, ProductActivity.class);
                        i.putExtra("ID", cat.getId());
                        i.putExtra(activity.getString(R.string.title), cat.getTitle());
                        i.putExtra(activity.getString(R.string.categorymodel), cat);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                    } else if (cat.getType().equalsIgnoreCase(activity.getString(R.string.product))) {
                        try {
                            // configManager builds the product from the category, and ID is set to
                            // 0 on this route.
                            Intent i = new Intent(activity, ProductDetailsActivity.class);
                            i.putExtra("TAG", activity.configManager.toProduct(cat));
                            i.putExtra("ID", 0);
                            activity.startActivity(i);
                        } catch (Exception e) {
                            new ExceptionReportTask(activity, e, activity.getResources().getString(R.string.app_id),
                                    activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                        }
                    } else if (cat.getType().equalsIgnoreCase(activity.getString(R.string.webview))) {
                        try {
                            // The entry is skipped when its url is empty or equals the literal
                            // text null, ignoring case.
                            if (!TextUtils.isEmpty(cat.getUrl()) && !cat.getUrl().equalsIgnoreCase("null")) {
                                JSONObject json = new JSONObject();
                                // A blank title becomes a single space, so feature_name is always
                                // present.
                                if (!TextUtils.isEmpty(cat.getTitle()))
                                    json.put("feature_name", cat.getTitle());
                                else
                                    json.put("feature_name", " ");
                                // The feature JSON carries container_id 4, app details from
                                // configManager and the URL nested under
                                // elements_json.webview_url. It is passed on as a string extra.
                                json           .put("container_id", "4");
                                json.put("app_details",
                                        activity.configManager.buildAppInfoJson());
                                JSONObject json1 = new JSONObject();
                                json1.put("webview_url", cat.getUrl());
                                json.put("elements_json", json1);

                                Intent i = new Intent(activity,
                                        MainActivityContainer.class);
                                i.putExtra("feature_details",
                                        json.toString());
                                activity.startActivity(i);
                            }
                        } catch (Exception e) {
                            new ExceptionReportTask(activity, e, activity.getResources().getString(R.string.app_id),
                                    activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                        }
                    }
                } else {
                    // Only expanding a group is tracked; collapsing one sends no event.
                    if (parent.isGroupExpanded(position)) {
                        parent.collapseGroup(position);
                    } else {
                        parent.expandGroup(position);
                        try {
                            activity.appUtils.trackEvent(activity.getString(R.string.category_productlist), activity.getString(R.string.action_category_click), cat.getId(), 1L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning true consumes the click, so ExpandableListView does not toggle the
                    // group a second time.
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception that no inner block caught is reported here, and the click then
            // returns false.
            new ExceptionReportTask(activity, e, activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key), activity.getClass().getSimpleName()).execute();
        }
        // Leaf groups and failures return false, which leaves the default group-click handling to
        // ExpandableListView.
        return false;
    }
}
