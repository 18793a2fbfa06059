/*
 * A FrameLayout that inflates the given layout straight into itself, so pages built on it get
 * their views as its children.
 */
package com.netease.nim.wangshang.framwork.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 页面容器：装入页面布局，代理通过它查找控件
 */
public class LoadingPageView extends FrameLayout {

    public LoadingPageView(Context context, int layoutId) {
        super(context);
        // Attaching to this view lets the layout root's params resolve against FrameLayout.
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }
}
