/*
 * Starts the shared test host through AppHost.start, then sets the platform name and stores the
 * config server URL as base_url. The wait helpers poll through AppHost.waitFor, each with a label
 * for its failure message.
 */
package com.normevo.store712;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.shadows.ShadowToast;

import plobalapps.android.baselib.common.AppSettings;

/**
 * The account tests' host: the app as the launch leaves it (stand-in running, service bound, the
 * shopify platform and the store's base URL from the app's setting), and small waits.
 */
public final class AccountHost {
    private AccountHost() {
    }

    public static Application start() throws Exception {
        Application app = AppHost.start();
        AppSettings.instance.setPlatform("shopify");
        // commit writes synchronously, so the value is stored before the first screen is built.
        app.getSharedPreferences("BaseUrlPreference", 0).edit()
                .putString("base_url", app.getString(R.string.config_server_url)).commit();
        return app;
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(final String text) {
        AppHost.waitFor("toast \"" + text + "\"", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // showedToast is true if any toast with exactly this text has been shown, not only
                // the latest one.
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until the activity finishes. */
    public static void waitForFinish(final Activity activity) {
        AppHost.waitFor(activity.getClass().getSimpleName() + " to finish", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for the store's form in the layout, then types the values into its inputs in order. */
    public static void fillForm(final LinearLayout form, String... values) {
        AppHost.waitFor("the store's form", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                // The wait ends as soon as the first child appears, and the form is then treated
                // as complete.
                return form.getChildCount() > 0;
            }
        });
        // Every child that is filled must be an EditText, in field order; a value beyond the child
        // count fails on a null child, and passing fewer values leaves the later fields as they
        // were.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.getChildAt(i)).setText(values[i]);
        }
    }
}
