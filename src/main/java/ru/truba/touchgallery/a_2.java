/*
 * Resizes images for Picasso by a single factor, the smaller of the two ratios, so the result is
 * as large as will fit; it enlarges small sources as well as shrinking large ones.
 */
package ru.truba.touchgallery;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * The app's own Picasso transformation: scales the decoded bitmap, keeping its aspect ratio, so
 * that it fits within width x height. A bitmap that already has that size is returned as it is.
 */
public class a_2 implements Transformation {
    private final int width;
    private final int height;

    public a_2(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A non-positive bound disables scaling.
        if (width <= 0 || height <= 0) {
            return source;
        }
        // With bounds of 200x100 and a 400x400 source, the scale is min(0.5, 0.25) = 0.25, giving
        // 100x100; a 50x50 source gets a scale of 2, also giving 100x100.
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        int targetWidth = Math.max(1, Math.round(source.getWidth() * scale));
        int targetHeight = Math.max(1, Math.round(source.getHeight() * scale));
        if (targetWidth == source.getWidth() && targetHeight == source.getHeight()) {
            return source;
        }
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        // Picasso requires the source to be recycled when a new bitmap is returned, but
        // createScaledBitmap can return the source itself, and that bitmap must stay usable.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso folds this key into its cache key, so different bounds are cached separately.
        return "fit(" + width + "x" + height + ")";
    }
}
