/*
 * Draws solid dividers between RecyclerView items. getItemOffsets reserves size pixels after each
 * item: to the right for VERTICAL_LINE, below it for any other orientation value. onDraw then
 * fills that reserved strip with the paint's color. Both methods call isLast, so the last item
 * gets neither the gap nor a line.
 */
package com.brasarix.wangshang.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纯色分割线：在 RecyclerView 的条目之间画一条指定粗细和颜色的线。
 * orientation 0 draws horizontal lines below each row (for a vertical list), 1 draws vertical
 * lines to the right of each column (for a horizontal list). No line follows the last item.
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LINE = 0;
    public static final int VERTICAL_LINE = 1;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorDividerDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * True when there is no adapter, when the view has no adapter position (NO_POSITION), or when
     * it is the last index. With 5 items, position 4 is last. With an empty adapter the bound is
     * -1, so every view counts as last.
     */
    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL_LINE) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // Skips the same views that got no offset in getItemOffsets, so no line is drawn past
            // the end of the list.
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL_LINE) {
                // Adding the margin and the rounded translation places the line just outside the
                // child and keeps it beside the child while the child is translated, for example
                // during item animations.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                // The vertical line runs the full height of the parent inside its top and bottom
                // padding.
                c.drawRect(left, parent.getPaddingTop(), left + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }
}
