/*
 * Item decoration that works in two steps: getItemOffsets reserves height pixels below each row
 * except the last adapter item, and onDraw paints a rectangle into that gap, spanning the list's
 * width inside its horizontal padding.
 */
package plobalapps.android.baselib.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a 1dp grey line under every row of a RecyclerView but the last.
 */
public class ListDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public ListDivider(Context context) {
        paint.setColor(0xFFDDDDDD);
        // One dp rounded to whole pixels and never less than 1: density 1.5 gives 2, and 0.75
        // gives 1.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed; -1 is
        // below the limit, so that view still gets the gap.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            // getBottom is the laid-out position without translation, so during item animations
            // the line stays at the row's layout bottom.
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
