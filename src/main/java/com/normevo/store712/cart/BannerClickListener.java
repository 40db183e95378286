/*
 * Handles a tap on a home banner. It reads the banner's index from the view tag, looks the banner
 * up in the fragment's collectionList, and opens a screen chosen by the banner's type. Category
 * and sub-category banners open ProductActivity with the id, title and category model. Product
 * banners open ProductDetailsActivity with the banner converted by appConfig, and webview banners
 * open MainActivityContainer with a JSON feature description. Each branch first sends a
 * banner-click tracking event, and a type that matches none of the four string resources does
 * nothing.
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

class BannerClickListener implements View.OnClickListener {
    final HomeFragment home;

    BannerClickListener(HomeFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold an int in its string form, and -1 marks a banner with nothing to open.
        int index = Integer.parseInt(view.getTag().toString());
        // A null list gives the same not-available toast instead of failing on get().
        if (index == -1 || home.collectionList == null) {
    		Toast.makeText(home.getActivity(), home.getString(R.string.product_not_available), Toast.LENGTH_SHORT).show();
    		return;
        }
        BannerModel clickedBanner = (BannerModel) home.collectionList.get(index);
        // Types are compared case-insensitively with string resources, so "Category" and
        // "category" both match.
        if (clickedBanner.getType().equalsIgnoreCase(home.getString(R.string.category))) {

        	// track the banner click
        	try {
        		// Tracking sits in its own try so that a failed event is only printed and the
        		// screen still opens. This includes an id that Long.valueOf cannot convert.
        		home.tracker.trackEvent("banner-click",
    					"category", 
    					((BannerModel) home.collectionList.get(index)).getLink(), Long.valueOf(((BannerModel) home.collectionList.get(index)).getId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
            Intent i = new Intent(view.getContext(), ProductActivity.class);
            i.putExtra("ID", ((BannerModel) home.collectionList.get(index)).getId());
            i.putExtra(home.getString(R.string.title), ((BannerModel) home.collectionList.get(index)).getTitle());
            i.putExtra(home.getString(R.string.categorymodel), clickedBanner.getCategoryModel());
            home.startActivity(i);
            // The slide animation applies to the transition just started, so it has to come after
            // startActivity.
            home.getActivity().overridePendingTransition(R.anim.shopify_right_in,R.anim.shopify_left_out);
        }
        else if(clickedBanner.getType().equalsIgnoreCase(home.getString(R.string.sub_categories))){
        	try {
        		home.tracker.trackEvent("banner-click",
    					home.getString(R.string.sub_categories), 
    					((BannerModel) home.collectionList.get(index)).getLink(), Long.valueOf(((BannerModel) home.collectionList.get(index)).getId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	 Intent i = new Intent(view.getContext(), ProductActivity.class);
             i.putExtra("ID", ((BannerModel) home.collectionList.get(index)).getId());
             i.putExtra(home.getString(R.string.title), ((BannerModel) home.collectionList.get(index)).getTitle());
             i.putExtra(home.getString(R.string.categorymodel), clickedBanner.getCategoryModel());
             home.startActivity(i);
             home.getActivity().overridePendingTransition(R.anim.shopify_right_in,R.anim.shopify_left_out);
         }
        else if(clickedBanner.getType().equalsIgnoreCase(home.getString(R.string.product))){
        	try {
				home.tracker.trackEvent("banner-click", "Product Detail",
						((BannerModel) home.collectionList.get(index)).getLink(), Long.valueOf(((BannerModel) home.collectionList.get(index)).getId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
            try {
                Intent i = new Intent(home.context, ProductDetailsActivity.class);
                // ID 0 is passed along with the converted product, the same value
                // ProductDetailsClickListener sends.
                i.putExtra("TAG", home.appConfig.toProduct(clickedBanner));
                i.putExtra("ID", 0);
                home.startActivity(i);
            } catch (Exception e) {
                // Failures here, including any from toProduct, are sent as an error report and no
                // screen opens.
                new ErrorReportTask(home.context,
                        e, home.getResources().getString(R.string.app_id), home.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
            }
        }
        else if(clickedBanner.getType().equalsIgnoreCase(home.getString(R.string.webview))){
            try {
                // An empty link or the literal text "null" skips this branch silently: nothing is
                // tracked or opened.
                if(!TextUtils.isEmpty(clickedBanner.getLink()) && !clickedBanner.getLink().equalsIgnoreCase("null")){
                	try {
                		home.tracker.trackEvent("banner-click", "webview", ((BannerModel) home.collectionList.get(index)).getLink(), Long.valueOf(((BannerModel) home.collectionList.get(index)).getId()));
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
                    JSONObject feature_details = new JSONObject();
            		// An empty title becomes a single space, so feature_name is present in every
            		// case.
            		if(!TextUtils.isEmpty(clickedBanner.getTitle())){
            			feature_details.put("feature_name", clickedBanner.getTitle());
            		}else{
            			feature_details.put("feature_name", " ");
            		}
                    feature_details.put("container_id", "4");
                    feature_details.put("app_details", home.appConfig.buildAppInfoJson());

                    JSONObject elements_json = new JSONObject();
                    // The URL travels nested as elements_json.webview_url inside the feature JSON,
                    // which is passed as a string extra.
                    elements_json.put("webview_url", clickedBanner.getLink());
                    feature_details.put("elements_json", elements_json);
                    
                    Intent i = new Intent(home.context,MainActivityContainer.class);
                    i.putExtra("feature_details",feature_details.toString());
                    home.startActivity(i);
                }
            } catch (Exception e) {
                // JSONException from put() and any other failure in this branch end here as an
                // error report.
                new ErrorReportTask(home.getActivity(), e,
                        home.getResources().getString(R.string.app_id), home.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
            }
        }
    }
}
