/*
 * Shows the order details layout and attaches return and exchange listeners, each given this
 * activity, to its two option labels; it takes no data from the service.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.widget.TextView;

import com.normevo.store712.R;

public class MyOrdersDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);
        TextView returnOrderButton = (TextView) findViewById(R.id.txtView_return_option);
        returnOrderButton.setOnClickListener(new DetailsReturnOrderListener(this));
        TextView exchangeOrderButton = (TextView) findViewById(R.id.txtView_exchange_option);
        exchangeOrderButton.setOnClickListener(new DetailsExchangeOrderListener(this));
    }

    /**
     * Nothing runs on binding because this screen takes no data from the service.
     */
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
    }

    /**
     * Plays the left-in, right-out animation, the reverse of the right-in, left-out transition
     * used to move forward.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
