/*
 * Inflates the shared filter layout and fills its list with seven fixed color labels through a
 * ColorAdapter. The adapter and its click listener read the context and colors fields back through
 * this fragment, so both fields are assigned in onCreateView before the adapter is built.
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

public class ColorFragment extends Fragment {

	Context context = null;
	ArrayList<String> colors = null;
	ColorAdapter adapter = null;
	
	int colorValues[] = {0xFFFFFF66, 0xFFFF9900, 0xFFFF0000, 0xFFA9A9A9, 
			0xFF00FF00, 0xFF0000FF, 0xFF800080};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_filter, container, false);

		context = getActivity();
		colors = new ArrayList<String>();
		
		colors.add("Yellow (1)");
		colors.add("Orange (8)");
		colors.add("Red (58)");
		colors.add("Charcoal (16)");
		colors.add("Green (12)");
		colors.add("Blue (182)");
		colors.add("Purple (36)");
		
		// Built last because its constructor reads colors.
		adapter = new ColorAdapter(this, getActivity());
		ListView colorsListView = (ListView) view.findViewById(R.id.listView_filter);
		colorsListView.setAdapter(adapter);
		
		return view;
	}
}
