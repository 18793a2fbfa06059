package com.brasarix.wangshang.callback;

/**
 * 点击回调：id 为被点击控件的 id（或列表下标），object 为对应的数据
 */
public interface OnObjectClickListener {

    void onClick(int id, Object object);
}
