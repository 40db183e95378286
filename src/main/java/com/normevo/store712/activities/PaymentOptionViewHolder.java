/*
 * Holds the name and check views of one payment option row, cached on the row view by
 * PaymentOptionsAdapter.
 */
package com.normevo.store712.activities;

import android.widget.ImageView;
import android.widget.TextView;

class PaymentOptionViewHolder {
  final PaymentOptionsAdapter adapter;
  TextView nameView;
  ImageView checkView;

  PaymentOptionViewHolder(PaymentOptionsAdapter adapter){
    this.adapter = adapter;
  }
}
