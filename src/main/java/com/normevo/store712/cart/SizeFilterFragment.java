/*
 * Shows the size filter page: onCreateView inflates the shared filter layout, fills the inherited
 * items list with six fixed size labels, and binds a FilterAdapter built from this fragment to the
 * list view.
 */
package com.normevo.store712.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.normevo.store712.R;

import java.util.ArrayList;

/**
 * The size page of FilterActivity: a fixed list of sizes with their counts, in the rows of the
 * brand page (a checkbox tap shows "<label> selected").
 */
public class SizeFilterFragment extends FilterFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_filter, container, false);

		// context and items are inherited fields and are set before the adapter is built, because
		// the adapter receives this fragment.
		context = getActivity();
		items = new ArrayList<String>();

		// Each count is part of the label text itself, not computed from any data, so changing a
		// count means editing the string.
		items.add("XS (6)");
		items.add("S (24)");
		items.add("M (41)");
		items.add("L (37)");
		items.add("XL (19)");
		items.add("XXL (8)");

		adapter = new FilterAdapter(this, getActivity());
		ListView listView = (ListView) view.findViewById(R.id.listView_filter);
		listView.setAdapter(adapter);

		return view;
	}
}
