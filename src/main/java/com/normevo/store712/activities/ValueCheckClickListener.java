/*
 * Toggles one filter value when its check box is tapped. It flips the item's selected flag in the
 * adapter's ValueCategory, then calls FilterActivity2.onValueSelectionChanged with the activity's
 * current category and the new state.
 */
package com.normevo.store712.activities;

import android.view.View;

import com.normevo.store712.R;

class ValueCheckClickListener implements View.OnClickListener {
	final CategoryValuesAdapter adapter;
	final int position;
	final FilterValueViewHolder holder;

	ValueCheckClickListener(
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
			// The box is set from the model after the flip, so it matches the stored state even
			// though the tap has already toggled the box itself.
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
