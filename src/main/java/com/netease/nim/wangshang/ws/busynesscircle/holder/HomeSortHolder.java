/*
 * Shows a CatBaseModel row as a grid of categories inside rv_home_sort_item. Each bind replaces
 * the adapter with a new HomeSortGridAdapter built over the model and sets a new four-column
 * GridLayoutManager. Nested scrolling is turned off so the outer list handles the scrolling.
 */
package com.netease.nim.wangshang.ws.busynesscircle.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.recyclerview.BaseViewHolder;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.HomeSortGridAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.IndexAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.model.CatBaseModel;

public class HomeSortHolder extends BaseViewHolder<CatBaseModel> {
    private RecyclerView recyclerView;
    private IndexAdapter adapter;

    public HomeSortHolder(Context context, View itemView,IndexAdapter adapter) {
        super(context, itemView);
        this.adapter=adapter;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_home_sort_item);

    }

    @Override
    public void setData(CatBaseModel data) {
        HomeSortGridAdapter adapter1 = new HomeSortGridAdapter(data);
        // Span count 4 means, for example, eight categories fill two full rows and nine spill into
        // a third.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter1);
    }
}
