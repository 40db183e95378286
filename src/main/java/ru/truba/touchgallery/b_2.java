/*
 * Stores the progress bar passed to its constructor; Picasso calls the subclasses' success or
 * error method when a load ends.
 */
package ru.truba.touchgallery;

import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * The app's own base for Picasso callbacks that hold the ProgressBar shown while an image loads
 * (field c); subclasses hide it in onSuccess/onError.
 */
public abstract class b_2 implements Callback {
    protected final ProgressBar c;

    public b_2(ProgressBar progressBar) {
        this.c = progressBar;
    }
}
