package com.normevo.store712;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.store712.activities.SplashActivity;
import com.normevo.store712.services.ShopifyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.helpers.AppGlobals;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android host does for the app under Robolectric: the store stand-in is running, and
 * binding to ShopifyService reaches the service's own Messenger. Plus waiting helpers.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Each test is a fresh start of the app's process: the process-wide singletons that keep the
     * first Context they were given are dropped, so they take this test's Application.
     */
    public static Application start() throws Exception {
        LaunchHelpers.freshSingletons();
        // AppGlobals is not among the holders that freshSingletons clears, so its platform is
        // emptied here explicitly.
        AppGlobals.INSTANCE.setPlatform("");
        StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ShopifyService service = Robolectric.setupService(ShopifyService.class);
        // The binder from onBind(null) is registered for ShopifyService's component, so a
        // bindService from the app is answered with this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ShopifyService.class), service.onBind(null));
        return app;
    }

    /** Launches the app as its icon does; returns the intent that opens the main menu. */
    public static Intent launch(final Application app) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the main menu to open", 20, new Condition() {
            @Override
            public boolean holds() {
                Intent next = shadowOf(app).peekNextStartedActivity();
                // Peeks rather than takes, so the intent stays queued for the
                // getNextStartedActivity below; if some other activity is queued ahead of the
                // menu, the condition stays false until the wait times out.
                return next != null && MainMenuTypeThree.class.getName().equals(next.getComponent().getClassName());
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper (its clock moving with the wall clock's steps) until the condition holds; fails after the given seconds. */
    public static void waitFor(String what, int seconds, Condition condition) {
        // The deadline is wall-clock time. The condition is checked before the deadline on every
        // pass, so even with 0 seconds it is tested once.
        long wallEnd = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The first view of the given type under a view, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts. The result is null when nothing of the type is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Both INVISIBLE and GONE skip the whole subtree, since the children of a hidden group are
        // never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Subclasses such as Button and EditText count too. Texts are trimmed, and blank ones
            // are dropped.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
