/*
 * Base RecyclerView adapter that keeps its items in mObjects. It forwards view holder creation to
 * the subclass's OnCreateViewHolder and view types to getViewType, and binding passes each item to
 * the holder's setData. Data changes go through clear and addAllData, and both refresh the whole
 * list.
 */
package com.netease.nim.wangshang.framwork.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：数据在 mObjects 中，子类按类型创建 BaseViewHolder
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    /**
     * Never null; item count and binding read it directly.
     */
    protected List<T> mObjects = new ArrayList<>();
    /**
     * 没有更多数据
     */
    protected boolean noMore;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Returns 0 for every row unless a subclass overrides it.
     */
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Raw-typed call, so the holder must accept the item type the subclass stores.
        holder.setData(mObjects.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * 追加数据；noMore 表示没有更多数据
     */
    public void addAllData(List<T> data, boolean noMore) {
        this.noMore = noMore;
        // Null data still updates noMore and refreshes the list, so a page with nothing new can
        // still mark the end.
        if (data != null) {
            mObjects.addAll(data);
        }
        notifyDataSetChanged();
    }
}
