/*
 * Runs the app from launch to the main menu and checks that it shows data from the local store
 * server. It waits for the first feature's list to fill and for its banner image to load, then
 * draws the whole window into target/start-screen.png. Next it prints the screen's title and
 * texts, scrolls to the end of the list, and passes only when at least one listed text is a
 * product title from the server's data file.
 */
package com.normevo.store712;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.normevo.store712.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertTrue;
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
        final Application app = AppHost.start();
        Intent intent = AppHost.launch(app);
        // setup() drives create, start and resume, so the decor view has laid-out children to
        // search.
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class, intent).setup().get();
        View root = menu.getWindow().getDecorView();
        final RecyclerView list = AppHost.find(root, RecyclerView.class);
        // More than 3 adapter items is taken as the sign that the store's products have arrived,
        // not just the feature's fixed rows.
        AppHost.waitFor("the first feature to list the store's products", 20, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 3;
            }
        });
        // The first ImageView in the list is taken as the banner; the wait ends once its drawable
        // is a BitmapDrawable.
        final ImageView banner = AppHost.find(list, ImageView.class);
        AppHost.waitFor("the first banner's image", 10, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return banner.getDrawable() instanceof BitmapDrawable;
            }
        });
        // lets Picasso's fade-in finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        File png = new File("target/start-screen.png");
        // The screen qualifiers fix the window at 400 by 720 dp, so root has a non-zero size here,
        // and the native graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + menu.getClass().getSimpleName() + ", title: " + menu.getTitle());
        System.out.println("Shows: " + AppHost.visibleTexts(root));
        // Scrolling to the last position brings the product tiles into view, and the next wait
        // needs more than 2 visible texts in the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitFor("the product tiles", 5, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return AppHost.visibleTexts(list).size() > 2;
            }
        });
        List<String> texts = AppHost.visibleTexts(list);
        System.out.println("Lists: " + texts);
        System.out.println("Saved " + png.getAbsolutePath());
        // retainAll keeps only texts that are exact product titles, so the assertion needs at
        // least one tile whose label matches the data file.
        texts.retainAll(StoreServer.productTitles());
        assertTrue(texts.size() > 0);
    }
}
