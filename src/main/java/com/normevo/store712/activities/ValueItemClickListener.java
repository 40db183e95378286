/*
 * Handles a tap on a filter value row the same way a tap on its box is handled. It flips the
 * item's selected flag, calls FilterActivity2.onValueSelectionChanged with the current category
 * and the new state, then syncs the box.
 */
package com.normevo.store712.activities;

import android.view.View;

import com.normevo.store712.R;

class ValueItemClickListener implements View.OnClickListener {
	final CategoryValuesAdapter adapter;
	final int position;
	final FilterValueViewHolder holder;

	ValueItemClickListener(
			CategoryValuesAdapter categoryValuesAdapter, int position,
			FilterValueViewHolder holder) {
		adapter = categoryValuesAdapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {
			plobalapps.android.baselib.models.ValueItem value = adapter.values
					.getValues().get(position);
			value.setSelected(!value.isSelected());
			adapter.activity.onValueSelectionChanged(
					adapter.activity.currentCategory, value.isSelected());
			// Needed here because a tap on the row does not toggle the check box on its own.
			holder.checkBox.setChecked(value.isSelected());
			
		} catch (Exception e) {
			// A position past the end of the list, or a null list, ends up here and is reported
			// instead of failing the tap.
			plobalapps.android.baselib.common.ErrorReportTask errorreport = new plobalapps.android.baselib.common.ErrorReportTask(
					adapter.activity, e,
                    adapter.activity.getResources().getString(R.string.app_id),
                    adapter.activity.getResources().getString(R.string.api_key), getClass().getSimpleName());
			errorreport.execute();
		}
	}

}
