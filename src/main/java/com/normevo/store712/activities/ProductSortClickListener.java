/*
 * Handles a choice in the sort dialog. When online, it records the chosen index on
 * ProductActivity, shows the progress bar in place of the list, and sends request 13 with the sort
 * values, category, current products and any active filters. Offline, it only shows a toast. The
 * sort change is also sent to analytics, and a failure there is only printed.
 */
package com.normevo.store712.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.models.SortOption;
import plobalapps.android.baselib.helpers.AppGlobals;

final class ProductSortClickListener implements DialogInterface.OnClickListener {
  final CharSequence[] sortOptions;
  final ProductActivity activity;

  ProductSortClickListener(ProductActivity activity, CharSequence[] sortOptions) {
    this.activity = activity;
    this.sortOptions = sortOptions;
  }

  /**
   * which indexes both sortTypes and sortOptions, so the two must be in the same order. Offline,
   * only a toast is shown; in both cases the dialog is dismissed and updateSortButtonColor runs.
   */
  public void onClick(DialogInterface dialog, int which) {
    if (activity.session.isNetworkAvailable()) {

      String lastSortOrder;
      // The old value must be read before selectedSortIndex is overwritten. With no earlier choice
      // (-1), the last order is sent as an empty string. For example, switching from index 0 to 2
      // sends index 0's value as LAST_SORT_ORDER and index 2's as SORT_ORDER.
      if (activity.selectedSortIndex != -1) {
        lastSortOrder = ((SortOption) activity.sortTypes.get(activity.selectedSortIndex)).getValue().toString();
        activity.selectedSortIndex = which;
      } else {
        activity.selectedSortIndex = which;
        lastSortOrder = "";
      }

      activity.sortOrder = ((SortOption) activity.sortTypes.get(activity.selectedSortIndex)).getValue().toString();

      activity.progressBar.setVisibility(View.VISIBLE);
      activity.productRecyclerView.setVisibility(View.GONE);

      Bundle searchData = new Bundle();
      // ID and SORT_ORDER carry the same value, since selectedSortIndex now equals which.
      searchData.putString("ID", ((SortOption) activity.sortTypes.get(which)).getValue().toString());
      searchData.putString("CATEGORY_ID", String.valueOf(activity.categoryId));
      searchData.putSerializable(activity.getResources().getString(R.string.product_list), activity.products);
      searchData.putString("LAST_SORT_ORDER", lastSortOrder);
      searchData.putString("SORT_ORDER", activity.sortOrder);
      // Category and filters are added only when present, so the receiver must treat those keys as
      // optional.
      if(activity.category!=null){
        searchData.putSerializable(activity.getString(R.string.categorymodel), activity.category);
      }
      if (activity.filtered) {
        searchData.putSerializable(activity.getString(R.string.filter), activity.filters);
      }
      activity.sendRequest(13, searchData);
      try {
        // The event label joins the configured app name and the visible option text with an
        // underscore. Any error is printed, and the sort request already sent still stands.
        activity.settings.trackEvent(
            activity.getString(R.string.platform_engagement), activity.getString(R.string.action_product_sort),
            AppGlobals.config.getAppName() + "_" + sortOptions[which].toString(), 1L, "sorting_options_on_product_listings");
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      activity.showToast(activity.getString(R.string.internet_unavailble));
    }
    activity.sortDialog.dismiss();
    activity.updateSortButtonColor();
  }
}
