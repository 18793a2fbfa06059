/*
 * Base view holder that keeps a context for subclasses. setData does nothing here, so a subclass
 * must override it to show its item.
 */
package com.netease.nim.wangshang.framwork.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的 ViewHolder 基类，setData 绑定一项数据
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public void setData(T data) {
    }
}
