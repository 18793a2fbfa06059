/*
 * Fans group screen with a header of fans and article statistics over a pull-to-refresh list of
 * articles. Both requests go through one lazily created FansPresenter, using the tags
 * "getFansInfo" and "getArticleList", and onSuccess branches on that tag. initView starts the
 * statistics request and initListener asks for the first article page. The pageNum and
 * isLoadingMore values inherited from BaseRefreshActivity decide whether a page replaces the list
 * or is appended to it. Tapping an article opens its detail screen for a result, and a returned
 * result of REQUEST_CODE reloads the list from page 0.
 */
package com.brasarix.wangshang.ui.module.fans;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.FansArticleAdapter;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.bean.FansNumInfo;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleDetailActivity;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.userinfo.UserExtensions;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 粉丝群
 */

public class MyFansActivity extends BaseRefreshActivity {

    /**
     * Used both as the request code for the detail screen and as the result code that triggers a
     * reload in onActivityResult.
     */
    private static final int REQUEST_CODE = 4;
    private TextView totalFansView;
    private TextView dayFansView;
    private TextView monthFansView;
    private TextView totalArticleView;
    private TextView shareNumView;
    private TextView scanNumView;
    private FansArticleAdapter adapter;
    private Titlebar titlebar;
    private RecyclerView recyclerView;
    private FansPresenter fansPresenter;

    @Override
    public void loadData() {
        // Lazy creation here and in loadFansInfo means whichever runs first creates the presenter,
        // and both requests then share it.
        if (fansPresenter == null) {
            fansPresenter = new FansPresenter(this);
        }
        // Sends the current pageNum, so paging and refresh work by changing that field before
        // loadData runs.
        fansPresenter.loadArticleList("getArticleList", pageNum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_fans;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("粉丝群");

        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        totalFansView = (TextView) findViewById(R.id.total_fans_tv);
        dayFansView = (TextView) findViewById(R.id.day_fans_tv);
        monthFansView = (TextView) findViewById(R.id.month_fans_tv);
        totalArticleView = (TextView) findViewById(R.id.total_artical_tv);
        shareNumView = (TextView) findViewById(R.id.share_num_tv);
        scanNumView = (TextView) findViewById(R.id.scan_num_tv);
        recyclerView = (RecyclerView) findViewById(R.id.listview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        initSwipeRefresh(R.id.swiperefresh, true, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, 1, false));

        adapter = new FansArticleAdapter(this);
        recyclerView.setAdapter(adapter);
        // The statistics are requested only here, so loadData (refresh, paging and the reload
        // after the detail screen) re-requests articles only.
        loadFansInfo();
    }

    @Override
    public void initListener() {
        loadData();
    }

    @Override
    public void initData() {
        // Dispatches clicks by the id of the clicked view. Only the item_ll row click is handled,
        // and its data is passed on as the article.
        adapter.setItemClickListener(new OnObjectClickListener() {
            @Override
            public void onClick(int type, Object data) {
                switch (type) {
                    case R.id.item_ll:
                        goBusinessCircleDetail(data);
                        break;
                }
            }
        });
    }

    private void loadFansInfo() {
        if (fansPresenter == null) {
            fansPresenter = new FansPresenter(this);
        }
        fansPresenter.loadFansInfo("getFansInfo");
    }

    @Override
    public void onSuccess(String tag, Object data) {
        super.onSuccess(tag, data);
        if ("getFansInfo".equals(tag)) {
            // For this tag the data is expected to be a FansNumInfo. Each count is shown with its
            // label and, for fans, a "人" suffix.
            FansNumInfo numInfo = (FansNumInfo) data;
            totalFansView.setText("粉丝群：" + numInfo.fansSum + "人");
            dayFansView.setText("今日新增：" + numInfo.fansToday + "人");
            monthFansView.setText("本月新增：" + numInfo.fansMonth + "人");

            totalArticleView.setText("总共发布文章：" + numInfo.articleSum);
            shareNumView.setText("总分享量：" + numInfo.shareSum);
            scanNumView.setText("总阅读量：" + numInfo.browseSum);
        } else if ("getArticleList".equals(tag)) {
            List<SearchGoodsInfo> list = (List<SearchGoodsInfo>) data;
            // A null result is treated as an empty page, so the size log and the branches below
            // never see null.
            if (list == null) list = new ArrayList<>();
            LogUtils.log("获取到的文章列表长度===>>" + list.size());
            // When loading more, a non-empty page is appended (second setItems argument true), and
            // an empty page ends paging with a toast. On a refresh the list is replaced, even by
            // an empty page.
            if (isLoadingMore) {
                if (list != null && list.size() > 0) {
                    adapter.setItems(list, true);
                } else {
                    onNoMoreData();
                    ToastUtil.showToastRes(R.string.no_more_data);
                }
            } else {
                adapter.setItems(list, false);
            }
            // Runs after either branch. Then, for example, a refresh that returns no items leaves
            // the adapter at 0 and shows the "no more articles" toast.
            onRequestFinished();
            if (adapter.getItemCount() == 0) {
                ToastUtil.showToast("没有获取到更多的文章数据");
            }
        }
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        super.onFailure(tag, code, msg);
        // The failure message is shown for either tag after the base class handles it.
        ToastUtil.showToast(msg);
    }

    //查看文章详情跳转
    private void goBusinessCircleDetail(Object object) {

        // The detail screen gets the current user's name, account phone and a background URL
        // derived from that phone, along with the clicked article.
        String name = UserSession.getUser().username;
        String phone = UserSession.getAccount();
        String head = UserExtensions.getBackgroundUrl(phone);
        SearchGoodsInfo info = (SearchGoodsInfo) object;

        Intent intent = new Intent();
        intent.setClass(this.activity, BusinessCircleDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("head", head);
        intent.putExtra("info", info);
        startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 4. Clearing isLoadingMore and resetting pageNum to 0 makes
        // loadData fetch the first page and replace the list.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
            isLoadingMore = false;
            pageNum = 0;
            loadData();
        }
    }
}
