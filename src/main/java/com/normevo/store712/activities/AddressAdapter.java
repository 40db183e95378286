/*
 * Renders the address list, one row per Address. It marks the chosen row and shows or hides the
 * edit and remove controls according to the activity's editAvailable and removeAvailable flags.
 * Rows are recycled through an AddressViewHolder kept in each row's tag. The choice is held in
 * selectedPosition: AddressItemClickListener writes it and SelectAddressClickListener reads it.
 * Each row's edit control gets a listener bound to that row's position, and setAddresses swaps the
 * backing list and redraws.
 */
package com.normevo.store712.activities;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.common.ErrorReportTask;

class AddressAdapter extends BaseAdapter {
    final MyAddressesActivity activity;
    MyAddressesActivity hostActivity;
    ArrayList<Address> addresses;
    /**
     * -1 means no row is chosen. Item clicks set it, and the select button uses it as the index of
     * the address to send.
     */
    int selectedPosition = -1;

    /**
     * The list is stored as given, not copied, so changes the caller makes show up on the next
     * redraw. hostActivity supplies the layout inflater, while activity supplies resources,
     * strings and the edit and remove flags.
     */
    public AddressAdapter(MyAddressesActivity activity, MyAddressesActivity hostActivity, ArrayList addresses) {
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // The list view draws exactly this many rows, and getView reads each one from the list by
        // index.
        return addresses.size();
    }

    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here, because rows take their Address straight from the
        // addresses list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row the list offers for reuse. When it is present, its holder comes
        // from the tag and nothing is inflated again.
        View row = convertView;
        AddressViewHolder holder;
        try {
            LayoutInflater inflater = hostActivity.getLayoutInflater();
            if (row == null) {
                // Inflated with no parent, so the layout parameters of the row's root are not
                // resolved against the list.
                row = inflater.inflate(R.layout.activity_myaddresses_item, null);
                holder = new AddressViewHolder(this);
                holder.bottomView = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_bottom_view);
                holder.borderView = row
                        .findViewById(R.id.myaddresses_border_view);
                holder.editView = (LinearLayout) row
                        .findViewById(R.id.myaddresses_item_row_edit_view);
                holder.removeView = (LinearLayout) row
                        .findViewById(R.id.myaddresses_item_row_remove_view);
                holder.nameView = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_name);
                holder.mobileView = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_mobile);
                holder.addressView = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_address);
                holder.cityView = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_city);
                holder.stateView = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_state);
                holder.countryView = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_country);
                holder.selectedIcon = (ImageView) row.findViewById(R.id.myaddresses_item_row_address_selected);
                // The holder is stored on the row so that a recycled row skips the findViewById
                // lookups.
                row.setTag(holder);
            } else {
                holder = (AddressViewHolder) row.getTag();
            }

            // Both branches set the icon and its tint because a recycled row keeps whatever the
            // last bound row had. For example, with selectedPosition 2, row 2 gets the selected
            // icon in the fixed tint and every other row gets the bordered circle in divider gray.
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.selectedIcon.setImageResource(R.drawable.icon_address_selected);
                holder.selectedIcon.setColorFilter(Color.parseColor("#27ddce"));
            } else {
                holder.selectedIcon.setImageResource(R.drawable.circle_with_border_drawable);
                holder.selectedIcon.setColorFilter(activity.getResources().getColor(R.color.divider_gray_color));
            }

            Address address = addresses.get(position);
            holder.nameView.setText(address.getName());
            // The mobile number is inserted into a format string taken from resources.
            holder.mobileView.setText(String.format(activity
                    .getString(R.string.myaddresses_item_mobile_number), address.getMobile()));
            holder.addressView.setText(address.getAddress());
            // City and pincode share one line: city Pune with pincode 411001 shows as "Pune -
            // 411001".
            holder.cityView.setText(String.format("%s - %s", address.getCity(), address.getPincode()));
            holder.stateView.setText(address.getState());
            holder.countryView.setText(address.getCountry());
            // bottomView is set here and again in the remove block, and the later write wins. So
            // its final state follows removeAvailable, or GONE when neither flag is set. With edit
            // true and remove false, the edit view and the border show but bottomView is hidden.
            if (activity.editAvailable) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.editView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.editView.setVisibility(View.GONE);
            }
            if (activity.removeAvailable) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.removeView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.removeView.setVisibility(View.GONE);
            }
            // The border shows whenever at least one action is offered.
            if (activity.editAvailable || activity.removeAvailable) {
                holder.borderView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.borderView.setVisibility(View.GONE);
            }
            // New listeners are attached on every bind, so a recycled row's edit control points at
            // the current position and not the one the row was created for.
            holder.editView.setOnClickListener(new EditAddressClickListener(this, position));
            // The remove control only shows a message; it is given the adapter so it can reach the
            // activity.
            holder.removeView.setOnClickListener(new UnavailableClickListener(this));
        } catch (Exception e) {
            new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        return row;
    }
}
