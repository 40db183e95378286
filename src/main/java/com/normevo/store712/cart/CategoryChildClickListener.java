/*
 * Routes a tap on a child row of the categories expandable list to a screen chosen by the child's
 * type: a product list for a category, a product detail screen for a product, or a web container
 * for a web link. The child is looked up in the fragment's categories by group and child position.
 * Failures are sent through ErrorReportTask instead of being thrown, and the click is always
 * reported as not consumed.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store712.R;
import com.normevo.store712.activities.MainActivityContainer;
import com.normevo.store712.activities.ProductActivity;
import com.normevo.store712.activities.ProductDetailsActivity;

import org.json.JSONObject;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.common.ErrorReportTask;

class CategoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final CategoriesFragment host;

    CategoryChildClickListener(CategoriesFragment categoriesFragment) {
        host = categoriesFragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {

        try {

            // Only groups with at least one child are handled; a null or empty child list makes
            // the tap do nothing.
            if (host.categories.get(groupPosition).getChildren() != null && host.categories.get(groupPosition).getChildren().size() > 0) {
                CategoryModel myCollections = host.categories
                        .get(groupPosition).getChildren()
                        .get(childPosition);

                // Types are compared case-insensitively with string resources; a type matching
                // none of the three does nothing, and a null type throws and lands in the outer
                // catch.
                if (myCollections != null) {
                    if ((myCollections.getType())
                            .equalsIgnoreCase(host.getString(R.string.category))) {

                        // A failure in analytics is only printed, so it cannot block navigation.
                        // The label joins both ids, e.g. category 12 and id 7 give cId_12_sId_7.
                        try {
                            host.analytics.trackEvent(
                                    host.getString(R.string.category_productlist),
                                    host.getString(R.string.action_subcategory_click),
                                    "cId_" + myCollections.getCategoryId() + "_sId_"
                                            + myCollections.getId(), 1l);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The child goes along both as its id and as the whole model, under keys
                        // read from string resources, so the receiving screen must read the same
                        // resources.
                        Intent intent = new Intent(host.activity,
                                ProductActivity.class);
                        intent.putExtra("ID",myCollections.getId());
                        intent.putExtra(
                                host.getString(R.string.title),
                                myCollections.getTitle());
                        intent.putExtra(
                                host.getString(R.string.categorymodel),
                                myCollections);
                        host.activity.startActivity(intent);
                        // overridePendingTransition has to follow startActivity directly to apply
                        // the slide animations to this launch.
                        host.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);

                    } else if ((myCollections.getType())
                            .equalsIgnoreCase(host.getString(R.string.product))) {
                        try
                        {
                            Intent intent = new Intent(host.activity,
                                    ProductDetailsActivity.class);
                            // The detail screen gets the model as a product plus ID 0, unlike the
                            // category branch, which passes the child's own id.
                            intent.putExtra("TAG", host.appConfig.toProduct(myCollections));
                            intent.putExtra("ID", 0);
                            // Unlike the category branch, this starts from the fragment itself and
                            // sets no transition animation.
                            host.startActivity(intent);
                        } catch (Exception e) {
                            new ErrorReportTask(host.activity, e,
                                    host.getResources().getString(R.string.app_id),
                                    host.getResources().getString(R.string.api_key),
                                    getClass().getSimpleName()).execute();
                        }

                    } else if ((myCollections.getType())
                            .equalsIgnoreCase(host.getString(R.string.webview))) {
                        try {
                            // A blank URL or the literal text "null" opens nothing.
                            if (!TextUtils.isEmpty(myCollections.getUrl()) && !myCollections.getUrl().equalsIgnoreCase("null")) {

                                JSONObject featureDetails = new JSONObject();
                                if(!TextUtils.isEmpty(myCollections.getTitle())) {
                                    featureDetails.put("feature_name", myCollections.getTitle());
                                }else{
                                    // An empty title becomes a single space, so feature_name is
                                    // always set.
                                    featureDetails.put("feature_name", " ");
                                }

                                // The JSON built here has the same shape that CheckoutWebFragment
                                // parses from its feature_details argument:
                                // elements_json.webview_url names the page to load.
                                featureDetails.put("container_id", "4");
                                JSONObject appConfigJson = host.appConfig.buildAppInfoJson();
                                featureDetails.put("app_details", appConfigJson);

                                JSONObject elements_json = new JSONObject();
                                elements_json.put("webview_url", myCollections.getUrl());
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
                }

            }

        } catch (Exception e) {
            // Catches failures outside the inner branches, such as a bad group or child position
            // or a null type.
            new ErrorReportTask(host.activity, e,
                    host.getResources().getString(R.string.app_id),
                    host.getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
        // Always false, so the tap is reported as not consumed even after navigating.
        return false;
    }
}
