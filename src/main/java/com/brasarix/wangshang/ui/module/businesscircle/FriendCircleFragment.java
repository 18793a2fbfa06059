/*
 * Shows a feed of friend-circle posts in a vertical RecyclerView with swipe refresh and load-more,
 * reusing the business-circle adapter. initListener creates the presenter and adapter, then loads
 * the first page. Every request is tagged "getBusscircleList", and onSuccess and onFailure handle
 * only that tag, sharing the inherited page and isLoadingMore state. The loading-dialog callbacks
 * are empty, so only the swipe indicator shows progress.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.BusinessCircleAdapter;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.base.SwipeRefreshActivity;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCircleFragment extends SwipeRefreshActivity implements BaseView2 {

    private RecyclerView recyclerView;
    private BusinessCircleAdapter adapter;
    private UserPresenter presenter;
    private LinearLayoutManager layoutManager;

    public static FriendCircleFragment newInstance() {
        return new FriendCircleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_circle;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rcv_friend_circle);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        this.initSwipeRefresh(R.id.superSwipeRefreshLayout, true, false);
    }

    @Override
    public void initListener() {
        // This must run before loadData, which uses the presenter; loadData is called only after
        // the adapter is attached, so results always have a list to land in.
        presenter = new UserPresenter(this);
        adapter = new BusinessCircleAdapter(activity, presenter, new RxPermissions(getActivity()));
        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {
        Map<String, Object> params = new HashMap<>();
        // Asks for pages of 20 posts with a fixed type value of 55; that value is put in as an
        // Integer, while the page fields are strings.
        params.put("pageNumber", page + "");
        params.put("pageSize", "20");
        params.put("type", 55);
        presenter.fetchAccountList("getBusscircleList", params);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onFailure(String tag, String msg, String code) {
        if ("getBusscircleList".equalsIgnoreCase(tag)) {
            // Moves the page counter back after a failed load-more so the same page is requested
            // again.
            if (isLoadingMore) page--;
            finishLoading();
        }
    }

    @Override
    public void onSuccess(String tag, Object response) {
        if ("getBusscircleList".equalsIgnoreCase(tag)) {
            List items = (List) response;

            // An empty or null page during load-more stops further paging and shows a toast; on a
            // refresh it is passed straight to the adapter.
            if (isLoadingMore && (items == null || items.size() == 0)) {
                ToastUtil.showToastRes(R.string.no_data);
                onNoMoreData();
            }
            adapter.setItems(isLoadingMore, items);
            finishLoading();
        }
    }


}
