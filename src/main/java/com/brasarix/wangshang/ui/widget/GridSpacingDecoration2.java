package com.brasarix.wangshang.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距（按 GridLayoutManager 的跨列信息计算）：spacing 像素留在列与列、行与行之间，
 * includeEdge 时外边缘也留。It reads each item's span index and size from a GridLayoutManager
 * (items spanning several columns or header rows keep even gaps); with any
 * other layout manager (e.g. a LinearLayoutManager and spanCount 1) it works from the position.
 */
public class GridSpacingDecoration2 extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingDecoration2(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = Math.max(1, spanCount);
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount;
        int column;
        int spanSize = 1;
        int row;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spans = grid.getSpanCount();
            column = lookup.getSpanIndex(position, spans);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spans);
        } else {
            column = position % spans;
            row = position / spans;
        }
        int lastColumn = column + spanSize - 1;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spans;
            outRect.right = (lastColumn + 1) * spacing / spans;
            outRect.top = row == 0 ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spans;
            outRect.right = spacing - (lastColumn + 1) * spacing / spans;
            outRect.top = row > 0 ? spacing : 0;
            outRect.bottom = 0;
        }
    }
}
