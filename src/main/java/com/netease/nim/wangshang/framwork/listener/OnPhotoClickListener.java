/*
 * Callback for a tap on a photo item, given its view, position and camera flag.
 */
package com.netease.nim.wangshang.framwork.listener;

import android.view.View;

/**
 * 设置照片监听事件
 */
public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showCamera);
}
