package com.brasarix.wangshang.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：spanCount 列的网格里，列与列、行与行之间留 spacing 像素。
 * With includeEdge the outer edges get the same spacing too. Every column ends up the same width:
 * 3 columns with 12 px spacing and edges give left/right offsets of 12/4, 8/8 and 4/12 px.
 * It reads each item's span index and size from a GridLayoutManager (items spanning several
 * columns or header rows keep even gaps); with any other layout manager (e.g. a
 * LinearLayoutManager and spanCount 1) it works from the position.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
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
