/*
 * Lists new arrivals for the signed-in user, with pull-to-refresh paging that NewArrivalsPresenter
 * loads under the "newArrivals" action. Two presenters share this activity as their view.
 * NewArrivalsPresenter fetches pages, and UserPresenter submits the removal confirmed in the
 * dialog. Clicks reported by the adapter either open ArticleFansActivity for the clicked entry or
 * ask for confirmation before submitting a "userFansSave" request. When that request succeeds,
 * onSuccess removes the entry from the adapter instead of reloading the list.
 */
package com.brasarix.wangshang.ui.module.newarrivals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.NewArrivalsAdapter;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.bean.NewArrivalsBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.widget.Titlebar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewArrivalsActivity extends BaseRefreshActivity {

    private RecyclerView recyclerView;
    private Titlebar titleBar;

    private LinearLayoutManager layoutManager;
    private NewArrivalsAdapter adapter;

    /**
     * Fetches list pages; replies arrive in onSuccess and onFailure under the "newArrivals"
     * action.
     */
    private NewArrivalsPresenter presenter;

    private String userId;

    /**
     * Sends only the removal form; its success arrives under the "userFansSave" action.
     */
    private UserPresenter apiPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_arrivals;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.attachActivity(activity);
        titleBar.setTitle("新款速递");

        recyclerView = (RecyclerView) findViewById(R.id.rcv_new_arrivals);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        initSwipeRefresh(R.id.superSwipeRefreshLayout, true, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        apiPresenter = new UserPresenter(this);
        // Captured once as a string in initListener and reused for every page request.
        userId = UserSession.getUserId() + "";
        adapter = new NewArrivalsAdapter(activity, new OnObjectClickListener() {
            @Override
            public void onClick(int position, final Object obj) {
                final NewArrivalsBean bean = (NewArrivalsBean) obj;
                // Position 0 opens the entry's article list, passing the entry's user id and name
                // as the extras ArticleFansActivity reads.
                if (position == 0) {
                    startActivity(new Intent(activity, ArticleFansActivity.class)
                    .putExtra("user_id", bean.userId + "")
                    .putExtra("name", bean.name));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("温馨提示");
                    builder.setMessage("确定要删除？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The form sends the entry's user as userId and the signed-in user as
                            // fansId, with type "0".
                            Map<String, String> mParams = new HashMap<String, String>();
                            mParams.put("userId", bean.userId+"");
                            mParams.put("fansId", UserSession.getUserId() + "");
                            mParams.put("type", "0");
                            apiPresenter.submitAccountForm("userFansSave", mParams);
                        }
                    });
                    // The cancel button has no action of its own beyond the dialog closing.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Created after the adapter is attached, and immediately before loadData, which
        // dereferences it.
        presenter = new NewArrivalsPresenter(this);
        loadData();
    }

    @Override
    public void loadData() {
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("pageNumber", pageNum + "");
        mParams.put("pageSize", "20");
        mParams.put("userid", userId);
        presenter.loadNewArrivals("newArrivals", mParams);
    }

    @Override
    public void onFailure(String action, String code, String message) {
        super.onFailure(action, code, message);
        if ("newArrivals".equalsIgnoreCase(action)) {
            // Only a failed load-more lowers pageNum by one; onRequestFinished ends the refresh
            // state in every failure case.
            if (isLoadingMore)
                --pageNum;
            onRequestFinished();
        }
    }

    @Override
    public void onSuccess(String action, Object data) {
        super.onSuccess(action, data);
        if ("newArrivals".equalsIgnoreCase(action)) {
            List<NewArrivalsBean> list = (List<NewArrivalsBean>) data;
            // An empty or null page during load-more shows a toast and marks the end of data; the
            // page is still passed to the adapter.
            if (isLoadingMore && (list == null || list.size() == 0)) {
                ToastUtil.showToastRes(R.string.no_data);
                onNoMoreData();
            }
            adapter.addItems(isLoadingMore, list);
            onRequestFinished();
        } else if ("userFansSave".equals(action)) {
            // Updates the list in place with no new request. Unlike the other checks, this action
            // is matched case-sensitively.
            adapter.removeClickedItem();
        }
    }

}
