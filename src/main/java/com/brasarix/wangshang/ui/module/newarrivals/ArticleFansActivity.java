/*
 * Shows a paged, pull-to-refresh list for one user, whose id and title come from the launching
 * intent's "user_id" and "name" extras. initListener builds a UserPresenter bound to this activity
 * and hands it to the adapter, then loads the first page. Each page is requested under the
 * "getBusscircleList" action. The reply comes back through onSuccess or onFailure, which update
 * the adapter and end the refresh state kept by BaseRefreshActivity. Replies to "updatecount"
 * requests made with the shared presenter also land here and refresh the adapter's counts.
 */
package com.brasarix.wangshang.ui.module.newarrivals;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.BusscircleAdapter;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.widget.Titlebar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章粉丝
 */

public class ArticleFansActivity extends BaseRefreshActivity {

    private RecyclerView recyclerView;
    private Titlebar titleBar;

    private LinearLayoutManager layoutManager;
    private BusscircleAdapter adapter;

    private String userId;
    private UserPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_fans;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.article_rcv);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.attachActivity(activity);
        titleBar.setTitle(getIntent().getStringExtra("name"));
        titleBar.setBackground(getResources().getColor(R.color.color_blue_3a9efb));
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Adds a 20-pixel gap below every item.
                outRect.bottom = 20;
            }

        });

        initSwipeRefresh(R.id.superSwipeRefreshLayout, true, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        Intent intent = getIntent();
        // Must be read before loadData, which sends it as the "userid" parameter.
        userId = intent.getStringExtra("user_id");
        presenter = new UserPresenter(this);
        // The adapter gets the same presenter, so replies to its requests arrive in this
        // activity's onSuccess.
        adapter = new BusscircleAdapter(activity, presenter, new com.tbruyelle.rxpermissions2.RxPermissions(this));
        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    public void loadData() {
        Map<String, Object> mParams = new HashMap<String, Object>();
        // pageNum is maintained by BaseRefreshActivity; it is sent as a string, with a fixed page
        // size of 20.
        mParams.put("pageNumber", pageNum + "");
        mParams.put("pageSize", "20");
        mParams.put("userid", userId);
        presenter.queryRelations("getBusscircleList", mParams);
    }

    @Override
    public void onFailure(String action, String code, String message) {
        super.onFailure(action, code, message);
        if ("getBusscircleList".equalsIgnoreCase(action)) {
            // Only a failed load-more lowers pageNum by one; a failed refresh leaves it unchanged,
            // and onRequestFinished runs in both cases.
            if (isLoadingMore)
                --pageNum;
            onRequestFinished();
        }
    }

    @Override
    public void onSuccess(String action, Object data) {
        super.onSuccess(action, data);
        if ("getBusscircleList".equalsIgnoreCase(action)) {
            // Raw cast: a reply of another type would throw here, while a null list is passed on
            // to the adapter.
            List list = (List) data;
            // An empty or null page during load-more shows a toast and marks the end of data; the
            // adapter is still updated with that page.
            if (isLoadingMore && (list == null || list.size() == 0)) {
                ToastUtil.showToastRes(R.string.no_data);
                onNoMoreData();
            }
            adapter.updateItems(isLoadingMore, list);
            onRequestFinished();
        } else if ("updatecount".equalsIgnoreCase(action)) {
            adapter.refreshCounts();
        }
    }

}
