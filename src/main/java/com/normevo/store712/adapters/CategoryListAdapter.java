/*
 * Adapts a list of categories to an ExpandableListView, where each element is a group and its
 * CategoryModel children are the rows under it. Group and child ids are only positions, and
 * hasStableIds is false, so the list view cannot track rows across data changes. Both kinds of row
 * reuse recycled views and share setTitle, which renders the title as HTML or clears the text.
 */
package com.normevo.store712.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.Category;
import plobalapps.android.baselib.models.CategoryModel;

/**
 * The category browser: one group per category, its sub categories as children. It reads the
 * list it was given, so the owner refreshes it by changing that list and calling
 * notifyDataSetChanged.
 */
public class CategoryListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Kept as the caller's own list object rather than a copy. It may be null, which getGroupCount
     * treats as no groups.
     */
    private final ArrayList<? extends Category> categories;

    public CategoryListAdapter(Context context, ArrayList<? extends Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    private ArrayList<CategoryModel> getChildren(int groupPosition) {
        // Every element must be a CategoryModel, or the cast throws ClassCastException. A null
        // children list is counted as zero by getChildrenCount.
        return ((CategoryModel) categories.get(groupPosition)).getChildren();
    }

    @Override
    public int getGroupCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<CategoryModel> children = getChildren(groupPosition);
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this assumes a non-null children list. The list view asks only
        // for positions below that count.
        return getChildren(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, so a child id is unique only within its group. hasStableIds
        // returning false tells the list not to rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. Passing parent with false gives
        // the row the parent's layout params without attaching it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.category_list_group_item, parent, false);
        }
        setTitle((TextView) convertView.findViewById(R.id.category_list_group_title),
                (CategoryModel) categories.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.category_list_child_item, parent, false);
        }
        setTitle((TextView) convertView.findViewById(R.id.category_list_child_title),
                getChildren(groupPosition).get(childPosition));
        return convertView;
    }

    /**
     * Titles may hold HTML; an empty title clears the recycled row's text.
     */
    private void setTitle(TextView titleView, CategoryModel category) {
        // Example: the title "Men &amp; Women" shows as "Men & Women". A null category or a null
        // title also sets "", so a reused row drops the previous text.
        if (category != null && !TextUtils.isEmpty(category.getTitle())) {
            titleView.setText(Html.fromHtml(category.getTitle()));
        } else {
            titleView.setText("");
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
