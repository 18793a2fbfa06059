/*
 * Shows the index page as a paged RecyclerView of mixed rows through IndexAdapter. initView
 * creates the adapter, and showContentView replaces the rows on page 1 and appends them on any
 * later page.
 */
package com.netease.nim.wangshang.ws.busynesscircle.delegate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.IndexAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.model.BaseRecyclerModel;
import com.netease.nim.wangshang.ws.busynesscircle.viewimpl.IndexIDelegate;

import java.util.List;

public class IndexDelegate implements IndexIDelegate {

    private LoadingPageView loadingPageView;
    private LinearLayoutManager layoutManager;

    private IndexAdapter adapter;
    private RecyclerView prvBusiness;

    public IndexDelegate(LoadingPageView loadingPageView) {
        this.loadingPageView = loadingPageView;
    }

    @Override
    public void initView() {
        prvBusiness = (RecyclerView) loadingPageView.findViewById(R.id.prv_business);
        prvBusiness.setLayoutManager(new LinearLayoutManager(loadingPageView.getContext()));
        adapter = new IndexAdapter(loadingPageView.getContext());
        prvBusiness.setAdapter(adapter);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void showContentView(List<BaseRecyclerModel> data, int pageIndex) {
        // With 8 rows shown, page 1 carrying 5 items leaves 5 rows, while page 2 carrying 5 items
        // leaves 13.
        if (adapter != null && pageIndex == 1) {
            adapter.clear();
        }
        if (adapter != null) {
            // Calls made before initView find a null adapter and do nothing; the second argument
            // is true only when data is null.
            adapter.addAllData(data, data == null);
        }
    }
}
