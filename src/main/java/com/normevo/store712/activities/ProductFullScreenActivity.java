/*
 * Shows a list of image URLs from the launching intent as a swipeable full-screen gallery that
 * opens at the intent's position. onCreate sets up the close button and the arrows and reads the
 * extras, then setupGallery attaches a URL pager adapter. Page changes and taps go to separate
 * listener classes that receive this activity. Any exception during setup is sent through
 * ErrorReportTask.
 */
package com.normevo.store712.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.common.ErrorReportTask;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class ProductFullScreenActivity extends Activity {
    GalleryViewPager pager;
    ArrayList<String> urls;
    private int position;
    ImageView previous;
    ImageView next;
    private ImageView closeProductFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_full_screen);
        try {
            urls = new ArrayList<String>();

            pager = (GalleryViewPager) findViewById(R.id.product_fullscreen_pager);
            previous = (ImageView) findViewById(R.id.product_fullscreen_pager_left_arrow);
            next = (ImageView) findViewById(R.id.product_fullscreen_pager_right_arrow);

            closeProductFullScreen = (ImageView) findViewById(R.id.product_fullscreen_pager_close);
            closeProductFullScreen.setColorFilter(Color.parseColor("#000000"));

            // Keeps the close button drawn above the pager so it stays tappable.
            closeProductFullScreen.bringToFront();
            closeProductFullScreen.setOnClickListener(new FullScreenCloseClickListener(this));

            // Both arrows get a translucent white tint; only next gets a click listener here.
            previous.setColorFilter(Color.parseColor("#80FFFFFF"));
            next.setColorFilter(Color.parseColor("#80FFFFFF"));
            next.setOnClickListener(new FullScreenFirstPageClickListener(this));

            pager.addOnPageChangeListener(new FullScreenPageChangeListener(this));

            Intent intent = getIntent();
            // A missing position extra opens the first image.
            position = intent.getIntExtra("position", 0);
            urls = intent.getStringArrayListExtra("imageUrls");

            // With exactly one URL there is nothing to move to, so the next arrow is hidden.
            if ((urls.size() - 1) == 0)
                next.setVisibility(View.GONE);
            setupGallery();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.BLACK);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }


    private void setupGallery() {
        // No adapter is set for a null or empty list, so the pager stays blank.
        if (urls != null && urls.size() > 0) {
            UrlPagerAdapter adapter = new UrlPagerAdapter(this, urls);
            pager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one loaded, so nearby images do
            // not reload when swiping.
            pager.setOffscreenPageLimit(3);
            pager.setCurrentItem(position);
        }
    }
}
