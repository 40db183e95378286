/*
 * Lists the user's saved addresses and carries a chosen address into checkout. When the
 * service-bound callback fires, two request-22 messages ask for the address configuration and the
 * address list, and later resumes ask for the list again. Replies arrive as Messages in
 * handleServerMessage and handleValidateResponse, and both dispatch on the "TAG" string in the
 * reply bundle. A successful reply tagged with the add string starts a request-31 cart validation.
 * That result either opens OrderConfirmationActivity or returns the validation list and address to
 * the caller. setViewState switches the screen between loading, list and empty states.
 */
package com.normevo.store712.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store712.R;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.network.NetworkUtils;

public class MyAddressesActivity extends BaseActivity {

    /**
     * Wraps MyAddressesHandler and is handed to sendToService with every request.
     */
    private Messenger messenger;
    boolean editAvailable;
    boolean removeAvailable;
    /**
     * handleValidateResponse reads its addresses list and selectedPosition directly to pick the
     * address to pass on.
     */
    AddressAdapter addressAdapter;
    private ListView addressList;
    private RelativeLayout addAddressView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private Button confirmButton;
    private NetworkUtils networkChecker;
    /**
     * Not cancelable, so it stays up until a reply handler cancels it at its start.
     */
    ProgressDialog loadingDialog= null;
    /**
     * Set by onServiceBound. onResume checks it so that no request is sent before binding has been
     * reported.
     */
    private boolean serviceConnected = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addresses);
        messenger = new Messenger(new MyAddressesHandler(this));
        networkChecker = NetworkUtils.getInstance(this.getApplicationContext());
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        
        progressBar = (ProgressBar) findViewById(R.id.myaddresses_progressbar);
        confirmButton = (Button)findViewById(R.id.my_addresses_confirm_button);
        emptyView = (TextView) findViewById(R.id.listview_no_data_available_textview);
        addressList = (ListView) findViewById(R.id.myaddresses_listview);
        ArrayList<Address> addresses = new ArrayList<Address>();
        addressAdapter = new AddressAdapter(this, this, addresses);
        addressList.setAdapter(addressAdapter);
        addressList.setOnItemClickListener(new AddressItemClickListener(this));
        
        addAddressView = (RelativeLayout) findViewById(R.id.my_addresses_add_address_view);
        // addAddressClickListener is assigned by a field initializer, which runs before onCreate,
        // so it is ready here.
        addAddressView.setOnClickListener(addAddressClickListener);
        confirmButton.setOnClickListener(new SelectAddressClickListener(this));
    }
    
    /**
     * Hides all three views first, then shows one: 1 is the progress bar, 2 the list, 3 the empty
     * text. Any other value, such as 0, leaves all three hidden.
     */
    public void setViewState(int state) {
        try {
            progressBar.setVisibility(View.GONE);
            addressList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            if (state == 1) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (state == 2) {
                addressList.setVisibility(View.VISIBLE);
            } else if (state == 3) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ErrorReportTask errorUtils = new ErrorReportTask(
                    this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            errorUtils.execute();
        }
    }
    
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        // config is requested before list. Both use request code 22 and differ only in their TAG.
        serviceConnected = true;
        if(networkChecker.isConnected()){
            Bundle bundle = new Bundle();
            bundle.putSerializable("TAG", getResources().getString(R.string.config));
            sendRequest(22, bundle);
            bundle = new Bundle();
            bundle.putSerializable("TAG", getResources().getString(R.string.list));
            sendRequest(22, bundle);
        }else {
            // With no connection the empty text is shown and no request is sent.
            setViewState(3);
            showToast("Please Check Your Internet Connection.");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try{
            // A resume before binding sends nothing. After binding, each resume fetches the list
            // again but not the config.
            if(serviceConnected){
                if(networkChecker.isConnected()){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TAG", getResources().getString(R.string.list));
                    sendRequest(22, bundle);
                }else {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        }catch(Exception e) {
            ErrorReportTask errorUtils = new ErrorReportTask(this,e,
                                        getResources().getString(R.string.app_id),
                                        getResources().getString(R.string.api_key),
                                        getClass().getSimpleName());
            errorUtils.execute();
        }
        settings.trackScreen(getString(R.string.my_address_screen));
    }
    //add address listener
    View.OnClickListener addAddressClickListener = new AddAddressClickListener(this);
    
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
    
    
    public void sendRequest(int requestCode, Bundle bundle) {
        sendToService(requestCode, bundle, messenger);
    }
    /**
     * Acts only when the reply's TAG matches the validate string and REQUEST_STATUS is true; any
     * other reply only cancels the dialog.
     */
    void handleValidateResponse(Message msg){
        try{
            if(loadingDialog != null){ loadingDialog.cancel();}
            Bundle resultData = msg.getData();
            boolean validateTagStatus = false;
            boolean requestStatus = resultData.getBoolean("REQUEST_STATUS");
                   if(resultData.getString("TAG").equalsIgnoreCase(getString(R.string.validate))){
                       validateTagStatus = true;
                   }
            if (validateTagStatus && requestStatus) {
                // cartValid is compared as text, so a missing value (null) or "false" takes the
                // else branch.
                String cartValid = resultData.getString(getString(R.string.cartValid));
                if("true".equals(cartValid)){
                    Intent startIntent = new Intent(this, OrderConfirmationActivity.class);
                    // selectedPosition must index addresses. An out-of-range value throws, is
                    // reported, and switches to the empty view.
                    startIntent.putExtra(getString(R.string.add), addressAdapter.addresses.get(addressAdapter.selectedPosition));
                    startActivity(startIntent);
                    // Finishing removes this screen, so back from OrderConfirmationActivity skips
                    // it.
                    this.finish();
                    overridePendingTransition(R.anim.shopify_right_in,R.anim.shopify_left_out);
                }else{
                    // An invalid cart goes back to the caller instead. The validation line items
                    // and the selected address are saved in CartStore and also placed in the
                    // result along with cartValid.
                    Intent intent = new Intent();
                    ArrayList lineItems 
                          = (ArrayList) resultData
                                                    .getSerializable(getResources().getString(R.string.list));
                    intent.putExtra(getResources().getString(R.string.validate_list),lineItems);
                    CartStore.getInstance(this).setValidateList(lineItems);
                    Address address = addressAdapter.addresses.get(addressAdapter.selectedPosition);
                    CartStore.setSelectedAddress(address);
                    intent.putExtra(getString(R.string.cartValid),cartValid);
                    intent.putExtra(getResources().getString(R.string.add), address);
                    setResult(RESULT_OK, intent);
                    this.finish();
                    overridePendingTransition(R.anim.shopify_right_in,R.anim.shopify_left_out);
                }
            }
        }catch(Exception e){
            ErrorReportTask errorUtils = new ErrorReportTask(
                    this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            errorUtils.execute();
            setViewState(3);
        }
    }
    /**
     * Dispatches on the reply's TAG: list, config or add. A null TAG throws, which is reported and
     * shows the empty view.
     */
    void handleServerMessage(Message msg) {
        try{
            if(loadingDialog != null){ loadingDialog.cancel();}
            Bundle resultData = msg.getData();
            boolean requestStatus = resultData.getBoolean("REQUEST_STATUS");
            String tag =  resultData.getString("TAG");
            if (tag.equalsIgnoreCase(getString(R.string.list))) {
                //update list
                if (requestStatus) {
                    ArrayList<Address> addressArrayList =
                            (ArrayList<Address>) resultData
                                           .getSerializable(getResources().getString(R.string.list));
                    // A failed request or an empty or missing list shows the empty text in place
                    // of the list.
                    if (addressArrayList != null && addressArrayList.size()>0) {
                        addressAdapter.setAddresses(addressArrayList);
                        setViewState(2);
                    }else {
                        setViewState(3);
                    }
                }else {
                    setViewState(3);
                }
            }else if (tag.equalsIgnoreCase(getString(R.string.config))) {
                if(requestStatus){
                    String shoppingJson = resultData.getString(getString(R.string.config));
                    JSONObject shoppingCartConfig = new JSONObject(shoppingJson);
                    // getBoolean throws when either key is absent. That leads to the catch and the
                    // empty view, even after the list has loaded.
                    editAvailable = shoppingCartConfig.getBoolean(getString(R.string.my_address_edit_avail));
                    removeAvailable = shoppingCartConfig.getBoolean(getString(R.string.my_address_remove_avail));
                }else{
                    // A failed config request allows both edit and remove.
                    editAvailable = true;
                    removeAvailable = true;
                }
            }else if(tag.equalsIgnoreCase(getString(R.string.add))){
                String successErrorMsg 
                           = resultData.getString(getString(R.string.add));
                // On success the dialog blocks the screen while request 31 validates the cart with
                // order details; handleValidateResponse acts on replies carrying this validate
                // TAG.
                if(requestStatus){//success
                    loadingDialog.setTitle("Loading..");
                    loadingDialog.setMessage(getResources().getString(R.string.please_wait_msg));
                    loadingDialog.show();
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", getString(R.string.validate));
                    bundle.putBoolean("send_order_details", true);
                    sendRequest(31, bundle);
                }else{
                    showToast(successErrorMsg);
                }
            } 
        }catch(Exception e){
            ErrorReportTask errorUtils = new ErrorReportTask(
                    this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            errorUtils.execute();
            setViewState(3);
        }
    }
}
