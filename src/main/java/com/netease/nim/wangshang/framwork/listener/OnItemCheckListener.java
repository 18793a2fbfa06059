package com.netease.nim.wangshang.framwork.listener;

import com.netease.nim.wangshang.framwork.model.Photo;

/**
 * On Item Check Listener
 */
public interface OnItemCheckListener {
    /**
     * @param position current position
     * @param photo    save the selected photo
     * @param current  current number of the selected photos
     * @return true    can check
     * false can't check
     */

    boolean onItemCheck(int position, Photo photo, int current);
}
