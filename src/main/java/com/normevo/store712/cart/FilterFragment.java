/*
 * Inflates the filter layout and lists twenty fixed brand labels, each with an item count in
 * parentheses, through a FilterAdapter. The context and items fields are set here before the
 * adapter is built because the adapter and its listener read them back from this fragment.
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.normevo.store712.R;

import java.util.ArrayList;

public class FilterFragment extends Fragment {

	Context context = null;
	ArrayList<String> items = null;
	FilterAdapter adapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_filter, container, false);

		context = getActivity();
		items = new ArrayList<String>();
		
		// Labels repeat in this list; each entry is still a separate row, and two rows with the
		// same label produce the same toast.
		items.add("Aspen (11)");
		items.add("Adidas original (8)");
		items.add("Adian (58)");
		items.add("Aveiro (16)");
		items.add("Baywatch (12)");
		items.add("Casio (182)");
		items.add("Cat (36)");
		items.add("Aspen (11)");
		items.add("Adidas original (8)");
		items.add("Adian (58)");
		items.add("Aveiro (16)");
		items.add("Baywatch (12)");
		items.add("Casio (182)");
		items.add("Cat (36)");
		items.add("Cat (36)");
		items.add("Cat (36)");
		items.add("Cat (36)");
		items.add("Cat (36)");
		items.add("Cat (36)");
		items.add("Cat (36)");
		
		adapter = new FilterAdapter(this, getActivity());
		ListView listView = (ListView) view.findViewById(R.id.listView_filter);
		listView.setAdapter(adapter);
		
		return view;
	}
}
