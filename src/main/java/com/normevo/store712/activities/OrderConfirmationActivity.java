/*
 * Shows the order confirmation step: the chosen address from the launching intent, an item count
 * summed from the CartStore cart lines, and itemised amounts with a total. Once the service-bound
 * callback fires, it shows the address and sends request 27 with the list TAG. handleItemsResponse
 * takes the reply, renders the items and saves them to CartStore. Back goes through
 * returnSelectedAddress, which hands the address back as an OK result.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store712.R;
import com.normevo.store712.bridge.AppConfigManager;

import java.util.ArrayList;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.CartLine;
import plobalapps.android.baselib.model.OrderDetailItem;

public class OrderConfirmationActivity extends BaseActivity {

    private AppConfigManager configManager;
    private LinearLayout itemsContainer;
    /**
     * Starts empty in onCreate and is replaced by the list from the items reply.
     */
    ArrayList<OrderDetailItem> cartItems;
    TextView addressLine1View;
    TextView addressLine2View;
    TextView addressLine3View;
    TextView addressLine4View;
    TextView mobileNumberView;
    TextView addressLine5View;
    TextView editAddressView;
    TextView addAddressView;
    /**
     * Null until showAddress reads it from the intent; returnSelectedAddress passes it on as it
     * is.
     */
    private Address selectedAddress;
    private CartStore cartStore;
    private Messenger messenger;
    private Button continueButton = null;
    private ArrayList<CartLine> cartLines = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Records a screen view on every resume, not just the first.
        settings.trackScreen(getString(R.string.order_confirmation_screen));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        // Supplies the cart lines counted below and later receives the order items.
        this.cartStore = CartStore.getInstance(this);
        configManager = AppConfigManager.getInstance(this);
        messenger = new Messenger(new ConfirmationHandler(this));
        itemsContainer = (LinearLayout) findViewById(R.id.order_confirmation_order_details_items_LinearLayout);
        cartItems = new ArrayList<OrderDetailItem>();
        addressLine1View = (TextView)findViewById(R.id.txtView_Address_line_1);
        addressLine2View = (TextView)findViewById(R.id.txtView_Address_line_2);
        addressLine3View = (TextView)findViewById(R.id.txtView_Address_line_3);
        addressLine4View = (TextView)findViewById(R.id.txtView_Address_line_4);
        addressLine5View = (TextView)findViewById(R.id.txtView_Address_line_5);
        mobileNumberView = (TextView)findViewById(R.id.txtView_mobile_number_value);

        editAddressView = (TextView) findViewById(R.id.txtView_edit_change_address);
        editAddressView.setOnClickListener(new BackToAddressesListener(this));
        addAddressView = (TextView) findViewById(R.id.txtView_add_address);
        addAddressView.setOnClickListener(new ConfirmationEditAddressListener(this));
        continueButton = (Button)findViewById(R.id.btn_continue_to_payment);
        continueButton.setOnClickListener(new PaymentOptionsNavListener(this));
        TextView itemCountView = (TextView) findViewById(R.id.txt_item_count);
        //show no of items
        cartLines = cartStore.getCartLines();
        if(cartLines != null && cartLines.size() > 0){
            int quantity = 0;
            for(int i=0;i<cartLines.size(); i++) {
                try {
                    quantity += cartLines.get(i).getQuantity();
                }catch(Exception e) {
                    new ErrorReportTask(
                            this,
                            e,
                            getResources().getString(R.string.app_id),
                            getResources().getString(R.string.api_key),
                            getClass().getSimpleName()).execute();
                }
            }
            // The sum is converted to a string and placed into the count message.
            itemCountView.setText(String.format(getString(R.string.msg_items_count_normal), String.valueOf(quantity)));
        }else{
            // When the cart lines are null or empty, the count label is hidden.
            itemCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Every request carries messenger, which wraps ConfirmationHandler.
     */
    private void sendRequest(int requestCode, Bundle bundle) {
        sendToService(requestCode, bundle, messenger);
    }
    /**
     * Acts only on a successful reply whose TAG matches the list string; other replies are
     * ignored.
     */
    void handleItemsResponse(Message msg) {
        try{
            Bundle resultData = msg.getData();
            boolean requestStatus = resultData.getBoolean("REQUEST_STATUS");
            if (requestStatus && resultData.getString("TAG").equalsIgnoreCase(getString(R.string.list))) {
                cartItems
                             = (ArrayList<OrderDetailItem>) resultData
                .getSerializable(getResources().getString(R.string.list));
                // An empty or missing list leaves the shown rows and the CartStore items
                // untouched.
                if (cartItems != null && cartItems.size() > 0) {
                    showOrderItems();
                    cartStore.setOrderDetailItems(cartItems);
                }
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

    /**
     * Clears the container first, so a repeated reply replaces the rows instead of adding more.
     */
    private void showOrderItems(){
        itemsContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        OrderDetailItem item;
        float finalAmount = 0;
        for(int i=0;i<cartItems.size();i++) {
            item = cartItems.get(i);
            view = inflater.inflate(R.layout.order_details_item, null);
            TextView itemName = (TextView) view.findViewById(R.id.order_details_item_name_textview);
            TextView priceValue = (TextView) view.findViewById(R.id.order_details_item_value_textview);
            itemName.setText(item.getName());
            priceValue.
                    setText(configManager.
                                    formatCurrency
                                                   (String.format("%.02f", item.getValue())));
            // Positive items add to the total and all others subtract. For example, a 20.00 item
            // plus a 5.00 non-positive item gives 15.00. Each amount is formatted with two
            // decimals before formatCurrency.
            if (item.isPositive()){
                finalAmount = finalAmount + item.getValue();
            }else{
                finalAmount = finalAmount -item.getValue();
            }
            itemsContainer.addView(view);
        }
        TextView totalView =
               (TextView) findViewById(R.id.txt_order_final_total_value);
        totalView.
                setText(configManager.
                                formatCurrency
                                              (String.format("%.02f", finalAmount)));
    }
    
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        try{
            // The address is shown before the items request and has its own catch, so it still
            // appears if sending the request throws.
            showAddress(getIntent());
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getResources().getString(R.string.list));
            sendRequest(27, bundle);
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
     * A missing address extra makes selectedAddress null. The resulting exception is reported, and
     * the address views keep their layout text.
     */
    private void showAddress(Intent intent) {
        try{
            selectedAddress
                             = (Address) intent
                             .getSerializableExtra(getString(R.string.add));
            addressLine1View.setText(selectedAddress.getAddressLine1());
            addressLine2View.setText(selectedAddress.getAddressLine2());
            addressLine3View.setText(selectedAddress.getAddressLine3());
            addressLine4View.setText(selectedAddress.getAddressLine4());
            // The pincode is placed into the order_confirmination_pincode format string instead of
            // being shown raw.
            addressLine5View.setText(String.format(getString(R.string.order_confirmination_pincode),selectedAddress.getPincode()));
            mobileNumberView.setText(selectedAddress.getMobileNumber());
        }catch(Exception e) {
            new ErrorReportTask(
                   this,
                    e,
                   getResources().getString(R.string.app_id),
                   getResources().getString(R.string.api_key),
                   getClass().getSimpleName()).execute();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // toolbar comes from BaseActivity, and the listener is set again on each start.
        toolbar
                       .setNavigationOnClickListener(
                                                                new ConfirmationActionListener(this));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. returnSelectedAddress finishes the activity itself,
        // so back ends with RESULT_OK and not with a cancel.
        returnSelectedAddress();
    }

    /**
     * Stores the current address in CartStore, returns it as the result
     * and closes the screen. If the address never loaded, null is passed back.
     */
    final void returnSelectedAddress() {

        try {

            Intent intent = new Intent();
            intent.putExtra(getString(R.string.add), selectedAddress);
            CartStore.setSelectedAddress(selectedAddress);
            setResult(RESULT_OK, intent);

            this.finish();

            overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
        } catch (Exception e) {
            new ErrorReportTask(
                    this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }
}
