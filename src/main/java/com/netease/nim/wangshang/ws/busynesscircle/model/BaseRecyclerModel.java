/*
 * Shared parent of the list item models, holding the integer row type they inherit.
 */
package com.netease.nim.wangshang.ws.busynesscircle.model;

/**
 * 多布局列表中的一项，baseRecylerType 决定其布局
 */
public class BaseRecyclerModel {
    private int baseRecylerType;

    public int getBaseRecylerType() {
        return baseRecylerType;
    }
}
