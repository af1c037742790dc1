/*
 * Draws a Drawable as a separator between the items of a RecyclerView that uses a
 * LinearLayoutManager, in either orientation. getItemOffsets reserves a gap before each item at
 * adapter position 1 or more. The gap is the drawable's intrinsic height in vertical lists or its
 * intrinsic width in horizontal ones. onDrawOver then paints the drawable over the children, once
 * per qualifying attached child and optionally once after the last child. Both methods get the
 * orientation from getOrientation, which throws for any other layout manager. A null drawable
 * turns off both the offsets and the drawing.
 */
package com.zenralix.bluelight.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic size sets both the reserved gap and the drawn thickness; onDrawOver changes
     * its bounds on every pass.
     */
    private Drawable divider;
    private boolean drawFirstDivider = false;
    private boolean drawLastDivider = false;
    /**
     * In vertical lists it indents the left edge of every divider; in horizontal lists it shifts
     * each leading divider to the right, but not the trailing one.
     */
    private int offset = 0;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (divider == null)
            return;
        // Position 0 gets no gap, so a list of n items reserves n-1 gaps; a view with no adapter
        // position reports -1 and is skipped as well.
        if (parent.getChildPosition(view) < 1)
            return;

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Only the leading side is set, so the gap sits before the item and the item's own
            // margins are left as they are.
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDrawOver(canvas, parent, state);
            return;
        }

        // In vertical mode left and right are fixed for the whole pass while top and bottom change
        // per child; horizontal mode is the reverse.
        int left = 0, right = 0, top = 0, bottom = 0, size;

        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft() + offset;
            right = parent.getWidth() - parent.getPaddingRight();
        } else { // horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // The child at adapter position 0 is skipped unless drawFirstDivider is set, matching
        // getItemOffsets. Each divider fills the gap before its child, outside the child's margin.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!drawFirstDivider && parent.getChildPosition(child) < 1)
                continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: a child with top 120, topMargin 8 and size 2 gives a divider spanning y
                // 112 to 114.
                top = child.getTop() - params.topMargin;
                bottom = top + size;
            } else { // horizontal
                left = child.getLeft() - params.leftMargin + offset;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        // The trailing divider follows the last attached child whatever its adapter position, and
        // reuses size and the fixed edges computed above.
        if (!drawLastDivider || childCount <= 0)
            return;

        View child = parent.getChildAt(childCount - 1);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();

        if (orientation == LinearLayoutManager.VERTICAL) {
            top = child.getBottom() + params.bottomMargin;
            bottom = top + size;
        } else { // horizontal
            left = child.getRight() + params.rightMargin;
            right = left + size;
        }
        divider.setBounds(left, top, right, bottom);
        divider.draw(canvas);
    }

    /**
     * The check runs on every call, so replacing the layout manager with a non-linear one fails at
     * the next layout or draw with IllegalStateException.
     */
    private static int getOrientation(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager))
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");

        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }
}
