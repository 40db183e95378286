/*
 * Fills the discount filter page with five fixed labels that carry their counts in the text, then
 * lists them through a FilterAdapter built from this fragment. context, items and adapter are not
 * declared here; they are inherited fields set before the adapter is built.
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
 * The discount page of FilterActivity: a fixed list of discount ranges with their counts, in the
 * rows of the brand page (a checkbox tap shows "<label> selected").
 */
public class DiscountFilterFragment extends FilterFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_filter, container, false);

		context = getActivity();
		// A new list is made on each view creation, so the labels are never added twice when the
		// view is rebuilt.
		items = new ArrayList<String>();

		items.add("10% and above (64)");
		items.add("20% and above (45)");
		items.add("30% and above (27)");
		items.add("40% and above (12)");
		items.add("50% and above (5)");

		adapter = new FilterAdapter(this, getActivity());
		ListView listView = (ListView) view.findViewById(R.id.listView_filter);
		listView.setAdapter(adapter);

		return view;
	}
}
