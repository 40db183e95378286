/*
 * Helpers for the shop screen tests: they open the main menu through AppHost, move it to its
 * Categories tab, search view trees for a label, switch the connectivity the app sees, and let
 * time pass. Every wait goes through AppHost.waitFor, which polls a condition until it holds or
 * its seconds run out. mainMenu is the entry point that categoriesTab builds on, while withText,
 * setOnline and settle work on whatever is already running.
 */
package com.normevo.store712;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import plobalapps.android.baselib.network.NetworkChecker;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the shop screens' tests: the main menu reached from the splash with the store
 * stand-in running, its Categories tab, views found by their text, the connection on or off.
 */
public final class ShopScreens {
    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private ShopScreens() {
    }

    /** Starts the stand-in and the splash, follows the app to the main menu and opens it. */
    public static MainMenuTypeThree mainMenu() throws Exception {
        // AppHost.start gives the running Application and AppHost.launch the intent for the menu;
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        final Application app = AppHost.start();
        return Robolectric.buildActivity(MainMenuTypeThree.class, AppHost.launch(app)).setup().get();
    }

    /** The main menu's Categories tab once it lists all of the store's categories and collections (10). */
    public static ExpandableListView categoriesTab() throws Exception {
        final View root = mainMenu().getWindow().getDecorView();
        withText(root, "Categories").performClick();
        // Polls for up to 20 seconds until the list exists and reports exactly 10 groups; with
        // fewer groups, or any other count, it keeps polling until the time runs out.
        AppHost.waitFor("all pages of categories", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                ExpandableListView list = AppHost.find(root, ExpandableListView.class);
                return list != null && list.getExpandableListAdapter().getGroupCount() == 10;
            }
        });
        // The list is looked up again rather than kept from the condition, so this returns
        // whatever list is under root once the wait ends.
        return AppHost.find(root, ExpandableListView.class);
    }

    /** The first TextView under root showing this text. */
    public static TextView withText(View root, String text) {
        // The search is depth first and checks a view before its children, so the first match in
        // that order wins, and the whole text must match exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // A view that is not a ViewGroup skips the loop, so a leaf that does not match gives null,
        // and null also comes back when no view in the tree matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Switches the connection the app's checks see (the context NetworkChecker keeps). */
    public static void setOnline(boolean online) throws Exception {
        // The field is read with get(null), so it must be static; setAccessible lets that read go
        // through whatever access the field declares.
        Field field = NetworkChecker.class.getDeclaredField("appContext");
        field.setAccessible(true);
        ConnectivityManager manager = (ConnectivityManager) ((Context) field.get(null)).getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online sets a connected Wi-Fi network as the active one; offline sets no active network
        // at all.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the main looper and the workers run for the given time. */
    public static void settle(int millis) {
        // The limit passed on is whole seconds plus five, so settle(700) gives 0 + 5 = 5 seconds
        // while the condition turns true after 700 ms.
        final long end = System.currentTimeMillis() + millis;
        AppHost.waitFor("time to pass", millis / 1000 + 5, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
