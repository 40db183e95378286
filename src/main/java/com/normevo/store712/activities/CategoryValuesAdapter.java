/*
 * Shows the values of one filter category as rows, each with a check box and a label, backed by a
 * ValueCategory whose items hold their own selected flag. getView reuses row views through a
 * FilterValueViewHolder kept in the view tag. It fills each row from the item at that position and
 * gives both the box and the row new listeners, which flip the item's flag and report the change
 * to FilterActivity2.
 */
package com.normevo.store712.activities;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normevo.store712.R;

public class CategoryValuesAdapter extends BaseAdapter {
	/**
	 * The click listeners read and change this object's items directly.
	 */
	plobalapps.android.baselib.models.ValueCategory values;
	final FilterActivity2 activity;

	/***
	 * Constructor for adapter class.
	 */
	public CategoryValuesAdapter(FilterActivity2 activity,
			plobalapps.android.baselib.models.ValueCategory values) {
		this.activity = activity;
		this.values = values;

	}

	@Override
	public int getCount() {
		// A category with a null value list shows as an empty list instead of failing.
		return values.getValues() != null ? values.getValues().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FilterValueViewHolder holder;
		LayoutInflater inflater = activity.getLayoutInflater();
		// A row is inflated only when no recycled view is offered, and the holder is stored in the
		// tag so later binds skip the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.filter_2_category_values_item, null);
			holder = new FilterValueViewHolder(this);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.filter2_category_values_item_select_cb);
			holder.textView = (TextView) convertView
					.findViewById(R.id.filter2_category_values_item_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (FilterValueViewHolder) convertView.getTag();
		}

		try {
			// Names are rendered as HTML. An empty or null name clears the label, so a recycled
			// row never keeps the previous item's text.
			if (!TextUtils.isEmpty(values.getValues().get(position).getName())) {
				holder.textView.setText(Html.fromHtml(values.getValues()
						.get(position).getName()));
			} else {
				holder.textView.setText("");
			}

			holder.checkBox.setChecked(values.getValues().get(position).isSelected());

		} catch (Exception e) {
			new plobalapps.android.baselib.common.ErrorReportTask(
					activity, e,activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
		}
		// Listeners are replaced on every bind because a recycled row takes a new position, and
		// old listeners would toggle the wrong item.
		holder.checkBox.setOnClickListener(new ValueCheckClickListener(this,
				position, holder));
		convertView
				.setOnClickListener(new ValueItemClickListener(this, position, holder));
		return convertView;
	}

}
