/*
 * Shows a paged, pull-to-refresh list of posts for one store, identified by the phone extra, with
 * the title bar taken from the name extra. initListener reads the phone, creates the UserPresenter
 * and adapter, and loads the first page. loadData sends pageNumber from the base class's pageNum
 * with a page size of 10, under the tag getStoreInfo. The base class's onSuccess and onFailure run
 * first, and this class then handles getStoreInfo paging. It forwards results for the tags
 * updatecount and userFansSave to adapter methods.
 */
package com.brasarix.wangshang.ui.module.find.nearby;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.BusinessCircleAdapter;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreDetailActivity extends BaseRefreshActivity {

    private Titlebar titleBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private UserPresenter presenter;
    private BusinessCircleAdapter adapter;

    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setActivity(activity);
        // The name extra is the store name put in by NearbyStoreFragment.
        titleBar.setTitle(getIntent().getStringExtra("name"));

        recyclerView = (RecyclerView) findViewById(R.id.rcv_detail);

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        initSwipeRefresh(R.id.superSwipeRefreshLayout, true, false);
    }

    @Override
    public void initListener() {
        // The phone is read before loadData runs just below, because every request sends it. A
        // missing extra leaves it null.
        phone = getIntent().getStringExtra("phone");
        System.out.println("====phone " + phone);

        presenter = new UserPresenter(this);

        // The adapter gets the same presenter and the base class's rxPermissions, so requests it
        // makes return through this activity's onSuccess.
        adapter = new BusinessCircleAdapter(activity, presenter, rxPermissions);
        recyclerView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {
        Map params = new HashMap<>();
        // Both paging values are sent as strings, and each page holds 10 posts.
        params.put("pageNumber", "" + pageNum);
        params.put("pageSize", "10");
        params.put("phone", phone);
        presenter.updateProfile("getStoreInfo", params);
    }

    @Override
    public void onFailure(String tag, String errCode, String errMsg) {
        super.onFailure(tag, errCode, errMsg);
        if ("getStoreInfo".equalsIgnoreCase(tag)) {
            if (isLoadingMore) {
                // A failed load-more rolls pageNum back by one, for example from 3 to 2, so the
                // counter again points at the last page that loaded.
                --pageNum;
            }
            onRequestFinished();
        }
    }

    @Override
    public void onSuccess(String tag, Object trueData) {
        super.onSuccess(tag, trueData);
        if ("getStoreInfo".equalsIgnoreCase(tag)) {

            List circleMsgs = (List) trueData;

            // An empty or null page while loading more ends paging with a toast. The page is still
            // passed to the adapter below.
            if (isLoadingMore && (circleMsgs == null || circleMsgs.size() == 0)) {
                // 加载更多时无数据
                ToastUtil.showToastRes(R.string.no_data);
                onNoMoreData();
            }

            System.out.println("=========" + (circleMsgs == null ? 0 : circleMsgs.size()));

            // The load-more flag goes with the items, so the adapter receives both the new page
            // and the mode it was loaded in.
            adapter.setItems(isLoadingMore, circleMsgs);

            onRequestFinished();

        } else if ("updatecount".equalsIgnoreCase(tag)) {

            // A result under the tag updatecount only triggers applyPendingAction on the adapter,
            // and the list is not reloaded.
            adapter.applyPendingAction();

        }  else if ("userFansSave".equalsIgnoreCase(tag)) {

            adapter.toggleFansForUser();

        }
    }
}
