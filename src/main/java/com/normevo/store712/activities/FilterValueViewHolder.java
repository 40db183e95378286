/*
 * Keeps the check box and label of one filter value row so that CategoryValuesAdapter can rebind a
 * recycled row without looking up its views again.
 */
package com.normevo.store712.activities;

import android.widget.CheckBox;
import android.widget.TextView;

class FilterValueViewHolder {
	CheckBox checkBox;
	TextView textView;
	final CategoryValuesAdapter adapter;

	FilterValueViewHolder(CategoryValuesAdapter categoryValuesAdapter) {
		adapter = categoryValuesAdapter;
	}

}
