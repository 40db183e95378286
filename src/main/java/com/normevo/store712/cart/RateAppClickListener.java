/*
 * Opens the app's store page and records a one-time analytics event for the first rate click. The
 * store URL is the play_store_base_url string followed by the package name. The isAppRate flag in
 * the package-named preferences file gates the event, and LogoutConfirmListener clears that file.
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.utils.ExceptionReportTask;

class RateAppClickListener implements View.OnClickListener {

        final MoreFragment owner;

        RateAppClickListener(MoreFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(owner.getString(R.string.play_store_base_url)
                            + owner.getActivity().getPackageName()));
            owner.startActivity(rateIntent);
            owner.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);

            SharedPreferences sp = owner.getActivity().getSharedPreferences(
                    owner.getActivity().getPackageName(),
                    Context.MODE_PRIVATE);

            // The flag is set only after trackEvent returns. If tracking throws, including a
            // NullPointerException when AppGlobals.appConfig is null, the flag stays false and the
            // next click tries again. The store page opens either way because it runs first.
            if (!sp.getBoolean("isAppRate", false)) {
                try {
                    owner.analytics.trackEvent(
                            owner.getString(R.string.platform_engagement),
                            owner.getString(R.string.action_app_rate),
                            AppGlobals.appConfig.getAnalyticsLabel(),
                            1L, "rate_app_init_click");

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isAppRate", true);
                    editor.commit();

                } catch (Exception e) {
                    ExceptionReportTask task = new ExceptionReportTask(
                            owner.activity,
                            e,
                            owner.getResources().getString(
                                    R.string.app_id),
                            owner.getResources().getString(
                                    R.string.api_key),
                            getClass().getSimpleName());
                    task.execute();
                }
            }
        }
    }
