/*
 * Lists cart line items together with their validation error messages, one block per item, for a
 * list view. getView reuses a row through the ItemDetailHolder stored as its tag, sets the item
 * name and then rebuilds the error rows from scratch on each bind.
 */
package com.normevo.store712.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.CartLineItem;

class CartItemsAdapter extends BaseAdapter {

    final CartFragment host;

    /**
     * Stored as given, so changes to the caller's list show up on the next getCount and getView.
     */
    private ArrayList<? extends CartLineItem> items;

    public CartItemsAdapter(CartFragment cartFragment, ArrayList<? extends CartLineItem> failedItems) {
        host = cartFragment;
        this.items = failedItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 for every position, so callers must not rely on
        // them; getView reads from items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = host.activity.getLayoutInflater();

        ItemDetailHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dailog_update_cart_item, null);
            holder = new ItemDetailHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.productname_textview);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.productdetail_linearlayout);
            convertView.setTag(holder);
        } else {
            holder = (ItemDetailHolder) convertView.getTag();
        }
        holder.nameText.setText(items.get(position).getName());

        ArrayList<String> errors = items.get(position).getValidationErrors();
        // Clearing first matters because a recycled row still holds the previous item's error
        // views.
        holder.detailLayout.removeAllViews();

        for (int i = 0; i < errors.size(); i++) {
            // One row per error; an item with an empty error list shows only its name, and a null
            // list throws at errors.size().
            View view = host.getActivity().getLayoutInflater().inflate(R.layout.dialog_update_cart_item_row, null);
            TextView errorView = (TextView) view.findViewById(R.id.validate_textview);
            errorView.setText(errors.get(i));
            holder.detailLayout.addView(view);

        }
        return convertView;
    }

}
