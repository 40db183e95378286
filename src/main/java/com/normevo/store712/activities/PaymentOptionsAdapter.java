/*
 * Supplies payment method rows to a list view, showing each method's name and a check icon that
 * marks the selected row. getView reuses the cached PaymentOptionViewHolder when it is passed a
 * recycled row. Otherwise it inflates a new row and tags it with a fresh holder. The selection
 * lives in selectedPosition, which is set from outside, and setItems swaps the list and asks the
 * list view to redraw.
 */
package com.normevo.store712.activities;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.PaymentMethod;
import plobalapps.android.baselib.common.ErrorReportTask;

class PaymentOptionsAdapter extends BaseAdapter {
  final PaymentOptionsActivity ownerActivity;
  PaymentOptionsActivity activity;
  ArrayList<PaymentMethod> items;
  /**
   * Index of the selected row. The value -1 means no row is selected, so every row shows the
   * unselected circle.
   */
  int selectedPosition = -1;

  /**
   * ownerActivity supplies resources and the error-report context, while activity supplies the
   * layout inflater. items must not be null, because getCount reads its size.
   */
  public PaymentOptionsAdapter(PaymentOptionsActivity ownerActivity, PaymentOptionsActivity activity, ArrayList items){
    this.ownerActivity = ownerActivity;
    this.activity = activity;
    this.items = items;
  }

  @Override public int getCount() {
    return items.size();
  }

  public void setItems(ArrayList<PaymentMethod> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    try {
      LayoutInflater inflater = activity.getLayoutInflater();
      PaymentOptionViewHolder paymentOptionViewHolder = null;

      if (convertView != null) {
        view = convertView;
        paymentOptionViewHolder = (PaymentOptionViewHolder) view.getTag();
      } else {
        view = inflater.inflate(R.layout.activity_payment_option_item, null);

        paymentOptionViewHolder = new PaymentOptionViewHolder(this);
        paymentOptionViewHolder.nameView = (TextView) view.findViewById(R.id.payment_mode_textview);
        paymentOptionViewHolder.checkView = (ImageView) view.findViewById(R.id.selected_paymentmode_imageview);
        view.setTag(paymentOptionViewHolder);
      }

      // Only the row whose index equals selectedPosition gets the selected icon with a fixed tint.
      // Every other row, including all rows when nothing is selected, gets the bordered circle.
      if (selectedPosition != -1 && selectedPosition==position) {
        paymentOptionViewHolder.checkView.setImageResource(R.drawable.icon_address_selected);
        paymentOptionViewHolder.checkView.setColorFilter(Color.parseColor("#27ddce"));
      }
      else{
        paymentOptionViewHolder.checkView.setImageResource(R.drawable.circle_with_border_drawable);
        paymentOptionViewHolder.checkView.setColorFilter(ownerActivity.getResources().getColor(R.color.transparent));
        paymentOptionViewHolder.checkView.setColorFilter(ownerActivity.getResources().getColor(R.color.grid_background_color));
      }
      // A position past the end of items throws here. The catch below reports it, and the row is
      // returned without its name set.
      paymentOptionViewHolder.nameView.setText(items.get(position).getName());
    }catch (Exception e){
      // Any failure while binding goes to the error report task with the app id and key. The view
      // is still returned, and it is null if the inflate itself failed.
      new ErrorReportTask(ownerActivity.getApplicationContext(), e, ownerActivity.getResources().getString(R.string.app_id), ownerActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
    }
    return view;
  }
}
