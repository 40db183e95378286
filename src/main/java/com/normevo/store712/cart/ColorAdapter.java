/*
 * Backs the color filter list: each row shows one label from the owning ColorFragment's colors
 * list, with a checkbox and a color swatch view. Rows are recycled through a ColorViewHolder kept
 * in the row's tag, and each checkbox carries its current label as its own tag so the shared
 * ColorClickListener can report which entry was tapped.
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normevo.store712.R;

class ColorAdapter extends ArrayAdapter<String> {
    final ColorFragment fragment;

    public ColorAdapter(ColorFragment paramColorFragment,
                        Context paramContext) {
        // Passes the fragment's colors list itself, so the fragment must have filled it before
        // building this adapter; the number of rows comes from that list.
        super(paramContext, R.layout.filter_list_row, paramColorFragment.colors);
        this.fragment = paramColorFragment;
    }

    @Override
    public View getView(int paramInt, View paramView,
                        ViewGroup paramViewGroup) {
        ColorViewHolder colorViewHolder;
        if (paramView == null) {
            paramView = ((LayoutInflater) this.fragment.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.filter_list_row, null);
            colorViewHolder = new ColorViewHolder(this);
            colorViewHolder.label = ((TextView) paramView
                    .findViewById(R.id.textView_filter));
            colorViewHolder.checkBox = ((CheckBox) paramView
                    .findViewById(R.id.checkBox_filter));
            colorViewHolder.colorView = paramView
                    .findViewById(R.id.view_color);
            paramView.setTag(colorViewHolder);

            colorViewHolder.colorView.setVisibility(View.VISIBLE);

            colorViewHolder.checkBox
                    .setOnClickListener(new ColorClickListener(this));
        } else {
            colorViewHolder = (ColorViewHolder) paramView.getTag();
        }
        String label = this.fragment.colors.get(paramInt);
        colorViewHolder.label.setText(label);
        // Reset on every bind, since a recycled row's checkbox would otherwise still carry the
        // label of the position it showed before.
        colorViewHolder.checkBox.setTag(label);
        return paramView;
    }
}
