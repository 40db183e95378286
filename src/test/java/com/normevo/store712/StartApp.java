package com.normevo.store712;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.normevo.store712.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches SplashActivity under Robolectric with the store stand-in running, follows
 * the app to MainMenuTypeThree, prints what that screen shows and saves it as target/start-screen.png.
 * Run alone with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launchReachesTheMainMenuWithStoreData() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        final Application app = AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.waitFor("the main menu to open", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                Intent next = shadowOf(app).peekNextStartedActivity();
                return next != null && MainMenuTypeThree.class.getName().equals(next.getComponent().getClassName());
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        final MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class, intent).setup().get();
        final View root = menu.getWindow().getDecorView();
        AppHost.waitFor("the first feature to show store data", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return AppHost.visibleTexts(root).size() > 8;
            }
        });
        List<String> texts = AppHost.visibleTexts(root);
        System.out.println("Screen: " + menu.getClass().getSimpleName() + ", title: " + menu.getTitle());
        System.out.println("Shows: " + texts);
        File png = new File("target/start-screen.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + png.getAbsolutePath());
        assertFalse(texts.isEmpty());
        assertEquals(MainMenuTypeThree.class, menu.getClass());
    }
}
