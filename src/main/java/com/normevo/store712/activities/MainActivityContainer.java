/*
 * Hosts one feature screen chosen from launch data. When the service-bound callback fires, it
 * parses the "feature_details" JSON extra, maps its "container_id" to a fragment, and places that
 * fragment in the main frame with a bundle of app info, feature details, payment amount and order
 * id. The chosen id is kept in containerId, which decides the menu items onPrepareOptionsMenu
 * shows. The shown fragment is kept in currentFragment, so resumes and request-303 results reach
 * the cart. Exceptions while building or showing the feature are sent to ErrorReportTask instead
 * of being thrown.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.normevo.store712.R;
import com.normevo.store712.bridge.AppConfigManager;
import com.normevo.store712.bridge.ResponseListener;
import com.normevo.store712.cart.CartFragment;
import com.normevo.store712.cart.CheckoutWebFragment;
import com.normevo.store712.cart.MoreSubPageFragment;
import com.normevo.store712.cart.ProfileFragment;

import org.json.JSONObject;

import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.fragments.FeatureFragment;

public class MainActivityContainer extends BaseActivity implements View.OnClickListener, ResponseListener{
    protected FragmentManager fragmentManager;
    private String featureLabel="";
    private String detailsText="";
    private String statusText="";
    /**
     * Empty until createFragment runs, so onPrepareOptionsMenu leaves the menu untouched before a
     * feature is chosen.
     */
    private String containerId ="";
    private Fragment currentFragment;
    private float paymentAmount;
    private String orderId;
    private AppConfigManager configManager;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_container);
        configManager = AppConfigManager.getInstance(this);
        // Defaults to 0 when the launching intent has no payment_amount, and orderId is null when
        // absent; showFeature copies both into every fragment bundle.
        this.paymentAmount = getIntent().getFloatExtra("payment_amount",0);
        this.orderId = getIntent().getStringExtra("orderId");
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void startAndBindService() {

    }
    /**
     * Requires a non-null detailsObject. The fragment is null when createFragment got an unknown
     * id, and that case is only logged.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showFeature(Fragment fragment, JSONObject detailsObject) {
        try{
            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putString("app_details",configManager.buildAppInfoJson().toString());
                bundle.putString("feature_details", detailsObject.toString());
                bundle.putFloat("payment_amount", this.paymentAmount);
                bundle.putString("orderId",this.orderId);

                //pass data to the fragment using above bundle.
                fragmentManager = getSupportFragmentManager();
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace drops whatever fragment the container held, so only one feature is shown
                // at a time.
                fragmentTransaction.replace(R.id.main_frame_container, fragment, "");
                fragmentTransaction.commit();
                String title = "";
                // The title is read after the commit, so a missing feature_name throws a
                // JSONException that is reported. The fragment stays on screen and currentFragment
                // keeps its old value. An empty value or the literal text "null" clears the title
                // instead.
                if(!TextUtils.isEmpty(detailsObject.getString("feature_name")) && 
                       ! detailsObject.getString("feature_name").equals("null")) {   
                    title = (detailsObject.getString("feature_name") );
                    // Html.fromHtml lets the name carry markup, e.g. "Sale &amp; Offers" shows as
                    // "Sale & Offers".
                    setTitle(Html.fromHtml(title));
                }else {
                    setTitle("");
                }
                currentFragment=fragment;
            }else{
                Log.e("MainMenuTypeThree", "Error in creating fragment");
            }
        }catch (Exception e){
            new ErrorReportTask(
               this,
                e,
               getResources().getString(R.string.app_id),
               getResources().getString(R.string.api_key),
               getClass().getSimpleName()).execute();
        }
    }

    //ResponseListener interface methods.
    @Override
    public void onResult(String tag, String data) {

    }
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        try{
            Intent intent = getIntent();
            if(intent != null){
                // getExtras() is null when the intent has no extras, and getString yields null for
                // a missing key; in either case the resulting exception is caught below and
                // reported.
                String detailsString =  intent.getExtras().getString("feature_details");
                JSONObject detailsObject = new JSONObject(detailsString);
                // Example: container_id "2" yields a CartFragment, which showFeature then loads
                // with this same detailsObject.
                showFeature(createFragment(detailsObject.getString("container_id")), detailsObject);
            }
        }catch(Exception e){
            new ErrorReportTask(
               this,
                e,
               getResources().getString(R.string.app_id),
               getResources().getString(R.string.api_key),
               getClass().getSimpleName()).execute();
        }
    }
    /*
    * Creates the fragment for the given container id.
    */
    private Fragment createFragment(String containerId){
        Log.d("appdebug", "container_id "+ containerId);
        this.containerId = containerId;
        Fragment fragment = null;
        // Ids outside "1" to "5", such as "6", leave the fragment null. The invalidateOptionsMenu
        // calls for "2", "4" and "5" make the menu be prepared again, so onPrepareOptionsMenu sees
        // the new containerId.
        if(this.containerId.equals("1")){
            fragment = new CheckoutWebFragment();
        }else if(this.containerId.equals("2")){
            invalidateOptionsMenu();
            fragment = new CartFragment();
        }else if(this.containerId.equals("3")){
            fragment = new MoreSubPageFragment();
        }else if(this.containerId.equals("4")){
            invalidateOptionsMenu();
            fragment = new FeatureFragment();
        }else if(this.containerId.equals("5")){
            invalidateOptionsMenu();
            fragment = new ProfileFragment();
        }
        return fragment;
    }
    
    /**
    * Adjusts the menu items for the current container.
    */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Ids "1" and "3" fall through and leave the menu as inflated.
        if(containerId.equals("2")) {
            //hide the grid/list toggle from the menu
            menu.findItem(R.id.action_product_grid_list_view).setVisible(false);
        }else if(containerId.equals("4")) {
            // Any exception in the cart item setup is only printed, and the method still returns
            // true so the menu is shown.
            try {
                menu.findItem(R.id.action_cart).setVisible(true);
                menu.findItem(R.id.action_product_grid_list_view).setVisible(false);
                menu.findItem(R.id.action_cart).getActionView().setOnClickListener(new ShoppingCartClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(containerId.equals("5")) {
            menu.findItem(R.id.action_product_grid_list_view).setVisible(false);
        }
        return true;
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
    @Override
    protected void onDestroy() { 
        super.onDestroy();
    }
    /**
     * Only a CartFragment is reloaded; any other fragment or null is ignored, and so is any
     * exception from the reload.
     */
    public void reloadFragment(Fragment fragment){
        try{
            if(fragment instanceof CartFragment){
                ((CartFragment) fragment).requestCart();//reload fragment
                overridePendingTransition(R.anim.shopify_right_in,R.anim.shopify_left_out);
            }
        }catch(Exception e){
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Refreshes the cart each time the activity resumes. On the first resume
            // currentFragment is still null, so nothing is requested until showFeature has run.
            if(currentFragment != null){
                 if(currentFragment instanceof CartFragment){
                    ((CartFragment) currentFragment).requestCart();//reload fragment
                } 
            }        
        }catch(Exception e){
            new ErrorReportTask(
               this,
                e,
               getResources().getString(R.string.app_id),
               getResources().getString(R.string.api_key),
               getClass().getSimpleName()).execute();
        }  
    }

    /**
     * CartFragment starts the login before a coupon at activity level (request 303), so its
     * result is passed on to it here, as the main menu does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 303 && currentFragment instanceof CartFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
