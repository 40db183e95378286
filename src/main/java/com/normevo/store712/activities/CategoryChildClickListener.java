/*
 * Handles taps on subcategory rows in the activity's expandable category list. It finds the tapped
 * subcategory under categories by group and child position, then acts on its type string. A
 * category type is tracked and opens ProductActivity. A product type is converted by configManager
 * and opens ProductDetailsActivity. A webview type is wrapped in a JSON feature description for
 * MainActivityContainer. Any exception is sent to ErrorReportTask instead of escaping the click.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store712.R;

import org.json.JSONObject;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.common.ErrorReportTask;

class CategoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final SearchProductActivity activity;

    CategoryChildClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        CategoryModel category;
        try {
            // Only groups with a non-empty subcategory list respond. childPosition indexes that
            // list, so an out-of-range child throws into the outer catch.
            if (((CategoryModel) this.activity.categories.get(groupPosition)).getSubCategories() != null && ((CategoryModel) this.activity.categories.get(groupPosition)).getSubCategories().size() > 0) {
                category = ((CategoryModel) this.activity.categories.get(groupPosition)).getSubCategories().get(childPosition);
                if (category != null) {
                    // The type is compared case-insensitively with the category, product and
                    // webview string resources. Any other type opens nothing, and a null type
                    // throws into the outer catch.
                    if (category.getType().equalsIgnoreCase(this.activity.getString(R.string.category))) {
                        try {
                            // The label joins both ids: category id 12 and id 34 give
                            // cId_12_sId_34. Tracking failures are swallowed so navigation still
                            // happens.
                            this.activity.appUtils.trackEvent(this.activity.getString(R.string.category_productlist), this.activity.getString(R.string.action_subcategory_click), "cId_" + category.getCategoryId() + "_sId_" + category.getId(), 1L);
                        } catch (Exception e) {
                            // Analytics errors are ignored.
                        }
                        Intent intent = new Intent(this.activity, ProductActivity.class);
                        intent.putExtra("ID", category.getId());
                        intent.putExtra(this.activity.getString(R.string.title), category.getTitle());
                        // Putting the whole CategoryModel in the intent requires it to be
                        // Parcelable or Serializable.
                        intent.putExtra(this.activity.getString(R.string.categorymodel), category);
                        this.activity.startActivity(intent);
                        this.activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                    } else if (category.getType().equalsIgnoreCase(this.activity.getString(R.string.product))) {
                        try {
                            Intent intent = new Intent(this.activity, ProductDetailsActivity.class);
                            // The converted model goes under TAG with ID 0, the same extras
                            // ProductClickListener sends for a grid card.
                            intent.putExtra("TAG", this.activity.configManager.toProduct(category));
                            intent.putExtra("ID", 0);
                            this.activity.startActivity(intent);
                        } catch (Exception ex) {
                            // Failures in this branch are reported under this listener's class
                            // name, while the outer catch reports under the activity's class name.
                            new ErrorReportTask(this.activity, ex, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                        }
                    } else if (category.getType().equalsIgnoreCase(this.activity.getString(R.string.webview))) {
                        try {
                            // Nothing opens when the URL is empty or is the literal text null.
                            if (!TextUtils.isEmpty(category.getUrl()) && !category.getUrl().equalsIgnoreCase("null")) {
                                JSONObject jsonObject = new JSONObject();
                                if (!TextUtils.isEmpty(category.getTitle())) {
                                    jsonObject.put("feature_name", category.getTitle());
                                } else {
                                    // A missing title becomes a single space, so feature_name is
                                    // never empty.
                                    jsonObject.put("feature_name", " ");
                                }
                                jsonObject.put("container_id", "4");
                                jsonObject.put("app_details", this.activity.configManager.buildAppInfoJson());
                                JSONObject innerJson = new JSONObject();
                                innerJson.put("webview_url", category.getUrl());
                                jsonObject.put("elements_json", innerJson);
                                // MainActivityContainer gets everything as one JSON string:
                                // feature_name, container_id, app_details, and elements_json
                                // holding webview_url.
                                Intent intent = new Intent(this.activity, MainActivityContainer.class);
                                intent.putExtra("feature_details", jsonObject.toString());
                                this.activity.startActivity(intent);
                            }
                        } catch (Exception ex) {
                            new ErrorReportTask(this.activity, ex, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                        }
                    }
                } else {
                    // Reached only when the group has subcategories but the entry at childPosition
                    // is null.
                    this.activity.showToast("No Products Avail For this Category");
                }
            }
        } catch (Exception exc) {
            new ErrorReportTask(this.activity, exc, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), this.activity.getClass().getSimpleName()).execute();
        }
        // Always false, so the click is reported as not consumed, whatever branch ran.
        return false;
    }
}
