/*
 * Shows a paged, pull-to-refresh list of reminder messages fetched through FindPresenter, and
 * opens a detail screen when a row is tapped. loadData requests the current pageNum under the tag
 * "getNotificationList". onSuccess matches that tag, then either appends (while loading more) or
 * replaces the adapter content, and ends the request with onRequestFinished. pageNum and
 * isLoadingMore are inherited from BaseRefreshActivity. Every pause posts a value on RxBus for its
 * subscribers.
 */
package com.brasarix.wangshang.ui.module.find.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.NotificationAdapter;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleDetailActivity;
import com.brasarix.wangshang.ui.module.find.FindPresenter;
import com.brasarix.wangshang.ui.widget.ColorDividerDecoration;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.brasarix.wangshang.util.ToastUtil;

import gorden.rxbus2.RxBus;

import java.util.List;

/**
 * Description：提醒消息列表
 */
public class NotificationListActivity extends BaseRefreshActivity {

    private Titlebar titlebar;
    private RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;
    private FindPresenter findPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("提醒消息");
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Rows are separated by a 10dp horizontal line in color_f2f2f2, with the dp value
        // converted to pixels through ScreenUtil2.
        ColorDividerDecoration dividerDecoration = new ColorDividerDecoration(this,
                ColorDividerDecoration.HORIZONTAL_LINE, ScreenUtil2.getInstance(this).dp2px(10),
                getResources().getColor(R.color.color_f2f2f2));
        recyclerView.addItemDecoration(dividerDecoration);
        // Declares that adapter changes do not change the RecyclerView's own size, so it need not
        // re-measure itself on every data change.
        recyclerView.setHasFixedSize(true);
        notificationAdapter = new NotificationAdapter(this);
        recyclerView.setAdapter(notificationAdapter);
        initSwipeRefresh(R.id.swiperefresh, true, true);

    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void loadData() {
        // Created lazily on the first load, then reused for later pages and refreshes.
        if (findPresenter == null) {
            findPresenter = new FindPresenter(this);
        }
        // The tag must equal the one checked in onSuccess; the page is the one being loaded.
        findPresenter.getNotificationList("getNotificationList", pageNum);
    }

    @Override
    public void initListener() {
        notificationAdapter.setClickListener(new OnObjectClickListener() {
            @Override
            public void onClick(int viewId, Object item) {
                switch (viewId) {
                    case R.id.item_rl:
                        // The adapter must hand back SearchGoodsInfo objects for item_rl clicks;
                        // any other type throws ClassCastException at this cast.
                        SearchGoodsInfo info = (SearchGoodsInfo) item;
                        Intent intent = new Intent();
                        intent.setClass(activity, BusinessCircleDetailActivity.class);
                        intent.putExtra("name", info.name);
                        intent.putExtra("phone", info.number);
                        // baseurl is joined directly to headImg, so baseurl must already end with
                        // any separator the full image address needs.
                        intent.putExtra("head", info.baseurl + info.headImg);
                        intent.putExtra("info", info);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // The base handling runs first for every tag, before the tag check below.
        super.onSuccess(tag, result);
        if ("getNotificationList".equals(tag)) {
            List notificationList = (List) result;
            if (isLoadingMore) {
                // An empty or null page while loading more means the end has been reached: the
                // base class is told there is no more data, and a toast says so.
                if (null != notificationList && notificationList.size() > 0) {
                    notificationAdapter.addNotifications(notificationList, true);
                } else {
                    onNoMoreData();
                    ToastUtil.showToastRes(R.string.no_more_data);
                }
            } else {
                // The false flag selects the replace path, in contrast to the append call above,
                // so a refresh shows only the newest first page.
                notificationAdapter.addNotifications(notificationList, false);
            }
            // Called on both branches, so the refresh or load-more indicator ends either way.
            onRequestFinished();
        }
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        super.onFailure(tag, code, message);
        // Only the message is shown, for any tag.
        ToastUtil.showToast(message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when the screen is finishing, so subscribers are told
        // each time the list leaves the foreground.
        RxBus.get().post(6000);
    }
}
