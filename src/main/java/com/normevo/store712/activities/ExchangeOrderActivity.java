/*
 * Screen that shows only the exchange-order title, passed to TitleOnlyActivity through its
 * constructor.
 */
package com.normevo.store712.activities;

import com.normevo.store712.R;

/**
 * Exchange screen of an order, opened from My Orders and the order details. No order is passed to it and no exchange request exists.
 */
public class ExchangeOrderActivity extends TitleOnlyActivity {

    public ExchangeOrderActivity() {
        super(R.string.title_exchange_order);
    }
}
