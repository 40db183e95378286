/*
 * Shows a two-tab orders screen. The orders list is visible and the returns list hidden at start,
 * and clicks on either tab label go to tab listener objects that receive this activity. Both tabs
 * are filled with fixed rows inflated from layouts in onCreate, and nothing is loaded from the
 * service.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store712.R;

public class MyOrdersActivity extends BaseActivity {

    /**
     * Holds the orders tab's color from the layout. It is read before onCreate recolors that tab
     * to the title background color.
     */
    int defaultTextColor = 0;

    TextView ordersTab = null;
    TextView returnsTab = null;
    LinearLayout ordersContainer = null;
    LinearLayout returnsContainer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // Orders start visible and returns hidden, which matches the highlighted orders tab.
        ordersContainer = (LinearLayout) findViewById(R.id.layout_orders);
        returnsContainer = (LinearLayout) findViewById(R.id.layout_returns);
        ordersContainer.setVisibility(View.VISIBLE);
        returnsContainer.setVisibility(View.GONE);
        ordersTab = (TextView) findViewById(R.id.txtView_my_orders);
        defaultTextColor = ordersTab.getTextColors().getDefaultColor();
        ordersTab.setTextColor(getResources().getColor(R.color.title_background_color));
        returnsTab = (TextView) findViewById(R.id.txtView_my_returns);
        ordersTab.setOnClickListener(new ActiveOrdersTabListener(this));
        returnsTab.setOnClickListener(new PastOrdersTabListener(this));
        addOrderRows();
        addReturnRows();


    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    /**
     * Adds two order rows. Only the first row gets its image, return and exchange listeners, and
     * the second row gets no listeners here.
     */
    private void addOrderRows() {

        //add the order rows
        RelativeLayout orderView = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_orders_tab, null);
        ImageView imageView = (ImageView) orderView.findViewById(R.id.imgView_order_image);
        imageView.setOnClickListener(new OpenOrderDetailsListener(this));
        TextView returnOrder = (TextView) orderView.findViewById(R.id.txtView_return_option);
        returnOrder.setOnClickListener(new ReturnOrderButtonListener(this));
        TextView exchangeOrder = (TextView) orderView.findViewById(R.id.txtView_exchange_option);
        exchangeOrder.setOnClickListener(new ExchangeOrderClickListener(this));

        ordersContainer.addView(orderView);

        orderView = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_orders_tab, null);
        ordersContainer.addView(orderView);
    }
    /**
     * This adds two rows to the returns container. Only the first row's image
     * gets a listener. It is called from onCreate.
     */
    private void addReturnRows() {


        RelativeLayout returnView = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_order_returns_tab, null);
        returnsContainer.addView(returnView);
        ImageView returnImage = (ImageView) returnView.findViewById(R.id.imgView_order_return_image);
        returnImage.setOnClickListener(new ReturnOrderRowListener(this));

        returnView = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_order_returns_tab, null);
        returnsContainer.addView(returnView);

    }

    /**
     * Nothing here uses the service, because the rows are built in onCreate.
     */
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
