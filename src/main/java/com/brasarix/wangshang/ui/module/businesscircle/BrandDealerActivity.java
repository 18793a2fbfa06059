/*
 * Shows a paged list of dealers for the brand id passed in the "brandId" intent extra. loadData
 * requests pages of 20 under the tag "findBrandDealer", using pageNum and isLoadingMore from the
 * refresh base class. onSuccess hands each page to BrandDealerAdapter. Both reply handlers call
 * onRequestFinished for that tag, whether the request worked or failed.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.BrandDealerAdapter;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.PaymentPresenter;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.widget.Titlebar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌经销商
 */
public class BrandDealerActivity extends BaseRefreshActivity {

    private RecyclerView dealerRecyclerView;
    private BrandDealerAdapter dealerAdapter;
    private LinearLayoutManager layoutManager;
    private Titlebar titleBar;
    private PaymentPresenter dealerPresenter;
    private String brandId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_dealer;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("品牌经销商");
        titleBar.setActivity(this);

        dealerRecyclerView = findViewById(R.id.rcv_brand_dealer);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dealerRecyclerView.setLayoutManager(layoutManager);
        dealerRecyclerView.setHasFixedSize(true);
        initSwipeRefresh(R.id.superSwipeRefreshLayout, true, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // brandId is read before the first loadData. If the extra is missing, it stays null and
        // loadData sends the text "null".
        brandId = getIntent().getStringExtra("brandId");

        // Row clicks are received but do nothing.
        dealerAdapter = new BrandDealerAdapter(activity, new OnObjectClickListener() {
            @Override
            public void onClick(int position, Object object) {

            }
        });
        dealerRecyclerView.setAdapter(dealerAdapter);
        dealerPresenter = new PaymentPresenter(this);

        // The first page is requested only after the adapter is attached, so the reply has a list
        // to fill.
        loadData();
    }

    @Override
    public void onFailure(String tag, String errno, String errmsg) {
        if ("findBrandDealer".equalsIgnoreCase(tag)) {
            // A failed load-more steps pageNum back by one, so the counter matches the pages
            // actually received.
            if (isLoadingMore) {
                pageNum--;
            }
            onRequestFinished();
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if ("findBrandDealer".equalsIgnoreCase(tag)) {
            List dealerDatas = (List) data;
            // Only an empty page during load-more shows the no-data toast and calls onNoMoreData.
            // An empty result from a refresh just clears the list through the adapter.
            if (isLoadingMore && (dealerDatas == null || dealerDatas.size() == 0)) {
                ToastUtil.showToastRes(R.string.no_data);
                onNoMoreData();
            }
            // isLoadingMore tells the adapter which kind of load produced this page.
            dealerAdapter.setDealers(isLoadingMore, dealerDatas);
            onRequestFinished();
        }
    }

    @Override
    public void loadData() {
        Map params = new HashMap<>();
        // Every paging value is sent as a string, for example pageSize "20".
        params.put("pageNumber", pageNum + "");
        params.put("pageSize", "20");
        params.put("brandId", brandId + "");
        dealerPresenter.fetchRefunds("findBrandDealer", params);
    }
}
