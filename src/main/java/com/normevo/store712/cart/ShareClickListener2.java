/*
 * Share button handler for MoreFragment that builds a plain-text share message, opens the system
 * chooser, and records one analytics event on the first share. The message is the owner's
 * shareAppUrl, a blank line, then either the deep-link host or the store URL for this package.
 * Like the rate listener, it gates the event on a flag in the package-named preferences file.
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.utils.ExceptionReportTask;

class ShareClickListener2 implements View.OnClickListener {

        final MoreFragment owner;

        ShareClickListener2(MoreFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            // Deep links are used only when appConfig exists and enables them. Otherwise the store
            // link is sent: for example, shareAppUrl "Get our app" becomes "Get our app", an empty
            // line, then play_store_base_url followed by the package name.
            if(AppGlobals.appConfig != null && AppGlobals.appConfig.isDeepLinkEnabled()) {
                sharingIntent.putExtra(
                        Intent.EXTRA_TEXT, owner.shareAppUrl + "\n\n"
                                + owner.getString(R.string.deep_link_host));
            } else {

                sharingIntent.putExtra(
                        Intent.EXTRA_TEXT, owner.shareAppUrl + "\n\n"
                                + owner.getString(R.string.play_store_base_url)
                                + owner.getActivity().getPackageName());
            }
            owner.startActivity(Intent.createChooser(sharingIntent, "Share with"));

            SharedPreferences sp = owner.getActivity().getSharedPreferences(
                    owner.getActivity().getPackageName(),
                    Context.MODE_PRIVATE);

            // isAppShare is written only after trackEvent succeeds. If AppGlobals.appConfig is
            // null, getAnalyticsLabel throws; the exception is caught and reported, and the flag
            // stays false so the next click tries again.
            if (!sp.getBoolean("isAppShare", false)) {
                try {
                    owner.analytics.trackEvent(
                            owner.getString(R.string.platform_engagement),
                            owner.getString(R.string.action_app_shared),
                            AppGlobals.appConfig.getAnalyticsLabel(),
                            1L, "app_shared_init_click");

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isAppShare", true);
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
