/*
 * Shows a NewsModel row as a horizontal strip inside the rv_content_business_message RecyclerView.
 * Every setData call makes a fresh HomeNewsLinearAdapter over the whole model and a new horizontal
 * LinearLayoutManager, turns off nested scrolling, and then attaches the adapter. The inner list
 * is therefore rebuilt each time the outer row is bound.
 */
package com.netease.nim.wangshang.ws.busynesscircle.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.recyclerview.BaseViewHolder;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.HomeNewsLinearAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.IndexAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.model.NewsModel;

public class HomeNewsHolder extends BaseViewHolder<NewsModel> {

    private RecyclerView recyclerView;
    private IndexAdapter adapter;

    public HomeNewsHolder(Context context, View itemView,IndexAdapter adapter) {
        super(context, itemView);
        this.adapter=adapter;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_content_business_message);
    }

    @Override
    public void setData(NewsModel data) {
        // The name adapter1 keeps this inner adapter apart from the adapter field, which holds the
        // outer IndexAdapter.
        HomeNewsLinearAdapter adapter1 = new HomeNewsLinearAdapter(data);
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // With nested scrolling off, this inner list does not pass scroll events up to its
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter1);
    }
}
