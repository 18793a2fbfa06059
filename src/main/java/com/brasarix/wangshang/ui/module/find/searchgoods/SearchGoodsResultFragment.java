/*
 * Sets up a search-result list: initView finds the list and the empty layout, starts swipe refresh
 * and gives the list a vertical linear layout. initData then creates a SearchGoodsPresenter with
 * this class as its view, and reads keyword and pic from the arguments. The loading, success and
 * load callbacks do nothing, and a failure shows its message as a toast.
 */
package com.brasarix.wangshang.ui.module.find.searchgoods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.base.SwipeRefreshActivity;
import com.brasarix.wangshang.util.ToastUtil;

/**
 * Description：搜索货物
 */
public class SearchGoodsResultFragment extends SwipeRefreshActivity implements BaseView2 {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private SearchGoodsPresenter presenter;
    private String keyword;
    private String picUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_searchgoods_result;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listview);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        initSwipeRefresh(R.id.swiperefresh, true, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    public void initData() {
        presenter = new SearchGoodsPresenter(this);
        // getArguments() must not be null here; missing keys fall back to empty strings.
        keyword = getArguments().getString("keyword", "");
        picUrl = getArguments().getString("pic", "");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void showLoading(String requestTag) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSuccess(String requestTag, Object result) {

    }

    @Override
    public void onFailure(String requestTag, String code, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void loadData() {

    }
}
