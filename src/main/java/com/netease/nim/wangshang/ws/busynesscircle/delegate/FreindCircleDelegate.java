/*
 * Shows a paged list of mixed rows in a RecyclerView backed by IndexAdapter. initView creates the
 * adapter; showContentView then loads data, starting a fresh list on page 1 and appending on later
 * pages.
 */
package com.netease.nim.wangshang.ws.busynesscircle.delegate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.IndexAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.model.BaseRecyclerModel;
import com.netease.nim.wangshang.ws.busynesscircle.viewimpl.FreindCircleIDelegate;

import java.util.List;

public class FreindCircleDelegate implements FreindCircleIDelegate {

    private LoadingPageView loadingPageView;
    private LinearLayoutManager layoutManager;

    private IndexAdapter adapter;
    private RecyclerView prvBusiness;

    public FreindCircleDelegate(LoadingPageView loadingPageView) {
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
        // Page 1 clears old rows first, so page 1 then page 2 with 10 items each yields 20 rows,
        // while asking for page 1 again resets to 10.
        if (adapter != null && pageIndex == 1) {
            adapter.clear();
        }
        if (adapter != null) {
            // Before initView the adapter is null and the data is dropped; the second argument is
            // true only when data is null.
            adapter.addAllData(data, data == null);
        }
    }
}
