package com.brasarix.wangshang.callback;

/**
 * 列表点击回调：id 为被点击控件的 id，position 为所在列表的下标，object 为该下标的数据
 */
public interface OnIndexedClickListener {

    void onClick(int id, int position, Object object);
}
