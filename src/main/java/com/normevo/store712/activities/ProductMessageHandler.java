/*
 * Dispatches replies on the main thread to ProductActivity by message code. Code 5 goes to the
 * more-products handler, 10 to cart, 12 to sort types, 13 to products, 33 to filter visibility and
 * 34 to filter result. Unknown codes fall through to the base Handler.
 */
package com.normevo.store712.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") class ProductMessageHandler extends Handler {

  final ProductActivity productActivity;

  ProductMessageHandler(ProductActivity productActivity) {
    this.productActivity = productActivity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 5:
        productActivity.handleMoreProductsResult(msg);
        break;
      case 10:
        productActivity.handleCartResult(msg);
        break;
      case 12:
        productActivity.handleSortTypesResult(msg);
        break;
      case 13:
        productActivity.handleProductsResult(msg);
        break;
      case 33:
       productActivity.handleFilterVisibility(msg);
        break;
      case 34:
        productActivity.handleFilterResult(msg);
        break;
      default:
        super.handleMessage(msg);
        break;
    }
  }
}
