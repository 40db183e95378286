/*
 * Receives PlobalScrollView scroll offsets, the new ones first, then the previous ones.
 */
package plobalapps.android.baselib.customView;

public interface ScrollViewListener {

    void onScrollChanged(int x, int y, int oldx, int oldy);
}
