package com.brasarix.wangshang.ui.widget;

/**
 * 网格间距：spanCount 列的网格里，列与列、行与行之间留 spacing 像素。
 * With includeEdge the outer edges get the same spacing too. Every column ends up the same width:
 * 3 columns with 12 px spacing and edges give left/right offsets of 12/4, 8/8 and 4/12 px.
 * The offsets are GridSpacingDecoration2's, which for one-column items is the same grid.
 */
public class GridSpacingDecoration extends GridSpacingDecoration2 {

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
