/*
 * Tick states are edited in place on the FilterModel objects received through the intent, so the
 * caller gets back the same objects it sent. A snapshot string of every tick is taken on opening,
 * and each later decision to return a result compares a fresh snapshot against it. The adapters
 * receive this activity and work on its categories list, selectedPosition and adapters. An empty
 * or missing list still opens the screen, with no values list.
 */
package com.normevo.store712.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.FilterCategory;
import plobalapps.android.baselib.models.FilterModel;
import plobalapps.android.baselib.models.ValueCategory;
import plobalapps.android.baselib.network.NetworkChecker;

/**
 * Two-pane product filter for ProductActivity (request 100). The left list holds the filters
 * from the "list" extra with a count of ticked values, the right list the values of the chosen
 * filter. Reset clears every tick. "Show results" and the toolbar arrow return the edited list
 * under "list" with RESULT_OK when something changed (online only), else RESULT_CANCELED.
 */
public class FilterActivity2 extends BaseActivity {

    ArrayList<FilterModel> categories;
    CategoryAdapter categoryAdapter;
    ListView categoryListView;
    CategoryValuesAdapter valuesAdapter;
    ListView valuesListView;
    /** Row of the filter whose values are shown. */
    int selectedPosition = 0;
    /**
     * Set to the first filter in onCreate when the list is not empty; stays null for an empty
     * list.
     */
    FilterCategory currentCategory;
    NetworkChecker networkChecker;
    /** The ticks as they were on opening, to tell whether anything changed. */
    private String initialSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter2);
        setTitle(getString(R.string.filter_screen_title));
        networkChecker = NetworkChecker.getInstance(this);

        // The cast is unchecked. An absent extra gives null, which is replaced below by an empty
        // list so the snapshot and the loops never meet null.
        categories = (ArrayList<FilterModel>) getIntent().getSerializableExtra(getString(R.string.list));
        if (categories == null) {
            categories = new ArrayList<FilterModel>();
        }
        // Taken before any view exists, so it holds the ticks exactly as the caller sent them;
        // hasFilterChanges compares against it.
        initialSelection = getSelection();

        categoryListView = (ListView) findViewById(R.id.filter2_category_listView);
        valuesListView = (ListView) findViewById(R.id.filter2_values_listView);
        categoryAdapter = new CategoryAdapter(this);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));
        // With no filters the values list gets no adapter and valuesAdapter stays null, which
        // resetFilters checks for.
        if (categories.size() > 0) {
            currentCategory = categories.get(selectedPosition);
            valuesAdapter = new CategoryValuesAdapter(this, currentCategory);
            valuesListView.setAdapter(valuesAdapter);
        }

        findViewById(R.id.filter2_reset_button).setOnClickListener(new ResetClickListener(this));
        findViewById(R.id.filter2_show_button).setOnClickListener(new ShowClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BaseActivity has just set the arrow to go back; here it returns the choices instead.
        toolbar.setNavigationOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * One character per value, "1" when ticked.
     */
    private String getSelection() {
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getValues() != null) {
                for (int j = 0; j < categories.get(i).getValues().size(); j++) {
                    selection.append(categories.get(i).getValues().get(j).isSelected() ? '1' : '0');
                }
            }
            // The bar closes every filter, even one with null values, so the string follows the
            // filter layout. Filters whose values are (ticked, unticked) and (ticked) give
            // "10|1|", and flipping any single tick changes the string.
            selection.append('|');
        }
        return selection.toString();
    }

    boolean hasFilterChanges() {
        // Only ticks are compared, so ticking and then unticking the same value counts as no
        // change.
        return !initialSelection.equals(getSelection());
    }

    /**
     * A value was ticked or unticked: the shown filter's count badge is redrawn.
     */
    void onValueSelectionChanged(ValueCategory category, boolean selected) {
        // Only the badge row at selectedPosition is redrawn; other rows keep the counts they last
        // drew.
        categoryAdapter.refreshItemView(selectedPosition);
    }

    void resetFilters() {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getValues() != null) {
                for (int j = 0; j < categories.get(i).getValues().size(); j++) {
                    categories.get(i).getValues().get(j).setSelected(false);
                }
            }
        }
        // Both lists are redrawn because every filter's badge and the shown values may have lost
        // ticks.
        categoryAdapter.notifyDataSetChanged();
        if (valuesAdapter != null) {
            valuesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back to the product list: with changes and a connection the edited list goes back with
     * RESULT_OK; with changes but no connection a toast shows and the screen stays; with no
     * changes it closes with RESULT_CANCELED.
     */
    void showResults() {
        if (hasFilterChanges()) {
            // Connectivity is checked only when something changed, so with no changes the screen
            // closes even offline.
            if (networkChecker.isConnected()) {
                Intent intent = new Intent();
                // The same FilterModel objects whose ticks were edited go back under the key they
                // arrived under.
                intent.putExtra(getString(R.string.list), categories);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            showToast(getString(R.string.check_internet));
            return;
        }
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
