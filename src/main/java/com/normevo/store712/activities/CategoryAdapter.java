/*
 * Supplies the rows of FilterActivity2's category list from activity.categories, showing each
 * category's name, a badge with its selected-value count, and a highlight on the row at
 * activity.selectedPosition. It keeps no data of its own and reads the activity's fields on every
 * call. Callers therefore change categories or selectedPosition first and then ask for a redraw,
 * either of the whole list through notifyDataSetChanged or of a single row through
 * refreshItemView.
 */
package com.normevo.store712.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normevo.store712.R;

import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.models.FilterCategory;

public class CategoryAdapter extends BaseAdapter {
    final FilterActivity2 activity;

    public CategoryAdapter(FilterActivity2 filterActivity2) {
        activity = filterActivity2;
    }

    @Override
    public int getCount() {
        return activity.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rebinds one row in place. The list's child views are indexed from the first visible row, so
     * with row 4 first on screen, position 6 is child 2, and getView writes fresh data into that
     * existing view.
     */
    final void refreshItemView(int position) {
        try {
            int firstVisiblePosition = activity.categoryListView.getFirstVisiblePosition();
            View rowView = activity.categoryListView.getChildAt(position - firstVisiblePosition);
            activity.categoryListView.getAdapter().getView(position, rowView, activity.categoryListView);
        } catch (Exception e) {
            new ErrorReportTask( activity,
                    e, activity.getResources().getString(R.string.app_id),
                                        activity.getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TextViewHolder textViewHolder;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // A new row is inflated without a parent and stores its holder in its tag. A recycled row
        // reuses that holder, so the findViewById lookups run only once per row view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.filter_2_category_item, null);
            textViewHolder = new TextViewHolder(this);
            textViewHolder.countView = (TextView) convertView.findViewById(R.id.filter2_category_item_count_tv);
            textViewHolder.nameView = (TextView) convertView.findViewById(R.id.filter2_category_item_text_tv);
            textViewHolder.shadowView = (TextView) convertView.findViewById(R.id.filter2_category_shadow_item_tv);
            convertView.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) convertView.getTag();
        }
        FilterCategory category = activity.categories.get(position);
        int count = category.getSelectedCount();
        // Both branches set visibility because a recycled row still carries the badge state of the
        // category it showed last; INVISIBLE keeps the badge's layout space, unlike GONE.
        if (count > 0) {
            textViewHolder.countView.setText(String.valueOf(count));
            textViewHolder.countView.setVisibility(View.VISIBLE);
        } else {
            textViewHolder.countView.setVisibility(View.INVISIBLE);
        }
        // Names go through Html.fromHtml, so markup and entities in them are rendered. A null or
        // empty name clears the text left over from a recycled row.
        if (!TextUtils.isEmpty(category.getName())) {
            textViewHolder.nameView.setText(Html.fromHtml(category.getName()));
        } else {
            textViewHolder.nameView.setText("");
        }
        // The badge outline and the default gray are fetched on every bind; only the tint chosen
        // below depends on the selection.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.black_circle_border);
        int color = activity.getResources().getColor(R.color.gray_icon);
        // The selected category row is highlighted
        if (activity.selectedPosition == position) {
            drawable.setColorFilter(activity.getResources().getColor(R.color.blackish_green), PorterDuff.Mode.SRC_ATOP);
            convertView.setBackgroundColor(Color.WHITE);
            textViewHolder.shadowView.setVisibility(View.GONE);
            textViewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.blackish_green));
            textViewHolder.countView.setTextColor(activity.getResources().getColor(R.color.blackish_green));
            textViewHolder.countView.setBackground(drawable);
        } else {
            // Unselected rows show the shadow view and use the gray icon colour for the text and
            // badge, on a divider-gray background. Every attribute is set in both branches because
            // rows are recycled.
            textViewHolder.shadowView.setVisibility(View.VISIBLE);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.list_divider_gray_color));
            textViewHolder.nameView.setTextColor(color);
            textViewHolder.countView.setTextColor(color);
            textViewHolder.countView.setBackground(drawable);
        }
        return convertView;
    }
}
