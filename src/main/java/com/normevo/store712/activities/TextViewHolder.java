/*
 * Holds three labels, for count, name and shadow, together with the CategoryAdapter that owns
 * them.
 */
package com.normevo.store712.activities;

import android.widget.TextView;

class TextViewHolder {
	TextView countView;
	TextView nameView;
	TextView shadowView;
	final CategoryAdapter owner;

	TextViewHolder(CategoryAdapter categoryAdapter) {
		owner = categoryAdapter;
	}

}
