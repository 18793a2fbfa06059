/*
 * Shows brand dealers in a four-column grid, fetching them 20 at a time per category through
 * PaymentPresenter under the method name "getBrandList". initListener builds the adapter, grid and
 * presenter, then fires the first loadData. onSuccess and onFailure pick out their result by
 * method name. page and isLoadingMore come from the base class and are shared with its load-more
 * handling. categoryId is kept here and only climbs from 1 to 7, so a short category makes
 * onSuccess chain straight into the next one and append its brands below.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.BrandListAdapter;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.base.SwipeRefreshActivity;
import com.brasarix.wangshang.bean.BrandListBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.PaymentPresenter;
import com.brasarix.wangshang.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description :品牌经销商
 */

public class BrandListFragment extends SwipeRefreshActivity implements BaseView2 {

    private RecyclerView recyclerView;
    private BrandListAdapter adapter;
    private PaymentPresenter presenter;
    /**
     * Category sent with each request; onSuccess raises it by one for each short page and stops at
     * 7.
     */
    private int categoryId = 1;

    public static BrandListFragment newInstance() {

        Bundle args = new Bundle();

        BrandListFragment fragment = new BrandListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_brand_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_brand);
        recyclerView.setHasFixedSize(true);
        initSwipeRefresh(R.id.superSwipeRefreshLayout, true, false);
    }

    @Override
    public void initListener() {
        // A brand image click opens the dealer screen with the brand id passed as a string; the
        // apply label opens the application screen without extras.
        adapter = new BrandListAdapter(activity, new OnObjectClickListener() {
            @Override
            public void onClick(int id, Object value) {
                switch (id) {
                    case R.id.iv_brand_list:
                        BrandListBean.ContentBean bean = (BrandListBean.ContentBean) value;
                        startActivity(new Intent(activity,BrandDealerActivity.class)
                                .putExtra("brandId",""+bean.id));
                        break;
                    case R.id.shenqing_tv:
                        startActivity(new Intent(activity,ApplyBrandDealerActivity.class));
                        break;
                }
            }
        });
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        // Position 0 takes all 4 columns as a full-width first row; every other item takes one
        // column, so brands sit four to a row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        presenter = new PaymentPresenter(this);
        loadData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void showLoading(String tips) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onFailure(String method, String errno, String errmsg) {
        if ("getBrandList".equalsIgnoreCase(method)) {
            // A failed load-more steps page back by one before the refresh state ends; a failed
            // first load leaves page as it is.
            if (isLoadingMore) page--;
            finishLoading();
        }
    }

    @Override
    public void onSuccess(String method, Object result) {
        if ("getBrandList".equalsIgnoreCase(method)) {
            BrandListBean bean = (BrandListBean) result;
            List<BrandListBean.ContentBean> datas = bean.brandList.content;
            if (datas == null) datas = new ArrayList<>();
            if (isLoadingMore && categoryId >= 7) {
                // An empty load-more page in the last category ends paging without touching the list.
                if (datas == null || datas.size() == 0) {
                    ToastUtil.showToastRes(R.string.no_data);
                    onNoMoreData();
                    finishLoading();
                    return;
                }
            }
            // isLoadingMore chooses between appending this page and replacing the list, and the
            // response's baseurl is handed to the adapter with it.
            adapter.setContents(isLoadingMore, datas, bean.baseurl);
            finishLoading();
            // A page under 20 items means the category is used up, so the next category is
            // requested from page 0 in append mode. For example, category 1 returns 12 brands,
            // categoryId becomes 2 and its brands are added below; once categoryId is 7, a short
            // page ends the chain.
            if (datas.size() < 20 && categoryId < 7) {
                categoryId++;
                page = 0;
                isLoadingMore = true;
                isPushLoading = true;
                loadData();
            }
        }
    }

    @Override
    public void loadData() {
        Map<String, Object> map = new HashMap<>();
        // Values go out as strings; pageSize matches the threshold of 20 used in onSuccess.
        map.put("pageNumber", "" + page);
        map.put("pageSize", "20");
        map.put("categoryId", "" + categoryId);
        presenter.fetchPayments("getBrandList", map);
    }
}
