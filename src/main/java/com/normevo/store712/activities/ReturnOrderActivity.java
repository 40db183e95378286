/*
 * Shows the Return Order title through TitleOnlyActivity, passing only the title string resource
 * to its constructor.
 */
package com.normevo.store712.activities;

import com.normevo.store712.R;

/**
 * Return screen of an order, opened from My Orders and the order details. No order is passed to it and no return request exists.
 */
public class ReturnOrderActivity extends TitleOnlyActivity {

    public ReturnOrderActivity() {
        super(R.string.title_return_order);
    }
}
