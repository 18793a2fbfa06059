/*
 * Shows a paged list of system messages with pull-to-refresh and load-more. loadData creates a
 * MsgListPresenter on first use and asks it for the page in the inherited pageNum. Results come
 * back through onSuccess or onFailure under the tag "getMsgList". On success the adapter either
 * appends the page (when isLoadingMore is set) or replaces its contents. Both outcomes then call
 * onRequestFinished and refreshEmptyState. onSuccess and refreshEmptyState rely on the adapter
 * that initView builds.
 */
package com.brasarix.wangshang.ui.module.Mine.systemmessage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.SysMsgAdapter;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.widget.Titlebar;

import java.util.List;

public class MsgListActivity extends BaseRefreshActivity {

    private Titlebar titlebar;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private SysMsgAdapter adapter;
    private MsgListPresenter presenter;

    @Override
    public void loadData() {
        // Created on the first call only, so every later page request goes through the same
        // presenter.
        if (presenter == null) {
            // 初始化Presenter对象
            presenter = new MsgListPresenter(this);
        }
        // The tag must equal the string checked in onSuccess, or the response is ignored there.
        presenter.requestMsgList("getMsgList", pageNum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sys_msg;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("系统信息");
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.listview);
        // 初始化下拉刷新View
        initSwipeRefresh(R.id.swiperefresh, true, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        adapter = new SysMsgAdapter(this);
        //适配器将数据渲染到recyclerView
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onSuccess(String tag, Object response) {
        super.onSuccess(tag, response);
        if ("getMsgList".equals(tag)) {
            // The response for this tag is cast to a raw List. A null list is tolerated by the log
            // line and is handed unchanged to the adapter in the refresh branch.
            List taskList = (List) response;
            LogUtils.log("获取到的列表长度===>>" + (taskList == null ? 0 : taskList.size()));
            // While loading more, a non-empty page is appended (flag true). An empty or null page
            // means the end of the data: onNoMoreData runs, a toast is shown, and the adapter is
            // left untouched.
            if (isLoadingMore) {
                if (taskList != null && taskList.size() > 0) {
                    adapter.updateMessages(taskList, true);
                } else {
                    //显示没有更多数据界面
                    onNoMoreData();
                    //没有更多数据
                    ToastUtil.showToastRes(R.string.no_more_data);
                }
            } else {
                // A refresh replaces the adapter contents (flag false) with whatever list arrived.
                adapter.updateMessages(taskList, false);
            }
            //加载完成
            onRequestFinished();
            //刷新空布局
            refreshEmptyState();
        }
    }

    @Override
    public void onFailure(String tag, String errorCode, String msg) {
        // The adapter keeps its current items on failure, so the empty layout reflects what was
        // already loaded.
        super.onFailure(tag, errorCode, msg);
        ToastUtil.showToast(msg);
        onRequestFinished();
        //刷新空布局
        refreshEmptyState();
    }

    /**
     * Shows the list when the adapter holds any item, otherwise the empty layout. The refresh
     * layout stays visible while the screen is empty, so the user can still pull to refresh. This
     * is called after both success and failure, so the screen always matches what the adapter now
     * holds.
     */
    private void refreshEmptyState() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        if (adapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        // The first page is requested as soon as listeners are initialised.
        loadData();
    }

    @Override
    public void initData() {

    }

}
