/*
 * Selection contract over Photo items: toggle, clear, count, test membership and list the
 * selection as strings.
 */
package com.netease.nim.wangshang.framwork.listener;

import com.netease.nim.wangshang.framwork.model.Photo;

import java.util.List;

public interface Selectable {

    void toggleSelection(Photo path);

    void clearSelection();

    int getSelectedItemCount();

    boolean isSelected(Photo path);

    List<String> getSelectedPhotos();

}
