/*
 * Backs the brand filter list with rows drawn from FilterFragment's items, recycling each row
 * through a FilterViewHolder stored in its tag. The checkbox listener is attached once per
 * inflated row, while the checkbox tag is rewritten with the label on every bind so a click always
 * reports the entry currently shown.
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

class FilterAdapter extends ArrayAdapter<String> {
    final FilterFragment fragment;

    public FilterAdapter(FilterFragment paramFilterFragment,
                         Context paramContext) {
        // Uses the fragment's items list directly, so that list must already be filled when this
        // runs.
        super(paramContext, R.layout.filter_list_row, paramFilterFragment.items);
        this.fragment = paramFilterFragment;
    }

    @Override
    public View getView(int paramInt, View paramView,
                        ViewGroup paramViewGroup) {
        FilterViewHolder filterViewHolder;
        if (paramView == null) {
            paramView = ((LayoutInflater) this.fragment.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.filter_list_row, null);
            filterViewHolder = new FilterViewHolder(this);
            filterViewHolder.label = ((TextView) paramView
                    .findViewById(R.id.textView_filter));
            filterViewHolder.checkBox = ((CheckBox) paramView
                    .findViewById(R.id.checkBox_filter));
            paramView.setTag(filterViewHolder);

            filterViewHolder.checkBox
                    .setOnClickListener(new FilterClickListener(this));
        } else {
            filterViewHolder = (FilterViewHolder) paramView.getTag();
        }
        // The position indexes into items, so repeated labels still get one row each.
        String label = this.fragment.items.get(paramInt);
        filterViewHolder.label.setText(label);
        filterViewHolder.checkBox.setTag(label);
        return paramView;
    }
}
