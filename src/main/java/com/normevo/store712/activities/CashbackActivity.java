/*
 * Screen that shows only the cashback title, passed to TitleOnlyActivity through its constructor.
 */
package com.normevo.store712.activities;

import com.normevo.store712.R;

/**
 * Cashback screen, opened from My Account. No cashback request exists.
 */
public class CashbackActivity extends TitleOnlyActivity {

    public CashbackActivity() {
        super(R.string.title_cashback);
    }
}
