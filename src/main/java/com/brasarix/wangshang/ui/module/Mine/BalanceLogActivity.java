/*
 * Lists one month of income and expense entries page by page, with a summary line above the list.
 * The month starts as the current one and can be changed through MonthPickerDialog. Each load
 * calls fetchMonthlyBills under the "balanceLog" tag with the month, pageNum and optional userId.
 * onSuccess writes the summary, replaces or appends list rows depending on isLoadingMore, sets
 * hasMore from isLastPage, ends the refresh and switches between the list and the empty layout.
 * pageNum, isLoadingMore, swipeRefreshLayout and onRequestFinished come from BaseRefreshActivity.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.BalanceLogAdapter;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.bean.TBalanceLogInfo;
import com.brasarix.wangshang.callback.OnIndexedClickListener;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.ui.dialog.MonthPickerDialog;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.Calendar;

public class BalanceLogActivity extends BaseRefreshActivity {

    private Titlebar titleBar;
    private TextView monthText, lastMonthText, detailText;
    private RecyclerView recyclerView;
    private BalanceLogAdapter adapter;
    /**
     * false until the first reply, then it follows the page's isLastPage flag.
     */
    private boolean hasMore;
    private MonthPickerDialog monthDialog;
    /**
     * null when opened without a "userId" extra, which shows the user's own log; set when this
     * screen is opened from an entry.
     */
    private String userId;
    private WalletPresenter request;
    private String monthStr;
    private LinearLayout emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_log;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        titleBar = (Titlebar) findViewById(R.id.titlebar);
        titleBar.setTitle("收支明细");
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        monthText = (TextView) findViewById(R.id.month_tv);
        lastMonthText = (TextView) findViewById(R.id.lastmonth_amount);
        detailText = (TextView) findViewById(R.id.detail_tv);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        initSwipeRefresh(R.id.swiperefresh, true, false);

    }

    @Override
    public void initListener() {
        pageNum = 1;
        userId = getIntent().getStringExtra("userId");
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives 2 and is stored as 3. The month is not
        // zero-padded, which gives "year-3", and the picker's result replaces this text in the
        // same field.
        monthStr = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
        monthText.setText(monthStr);

        adapter = new BalanceLogAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter must be attached before this first load, because onSuccess writes rows into
        // it.
        loadData();

        monthDialog = new MonthPickerDialog(this, new OnObjectClickListener() {
            @Override
            public void onClick(int position, Object data) {
                monthStr = (String) data;
                monthText.setText(monthStr);
                // A new month restarts at page 1, so the next reply replaces the list instead of
                // extending it.
                pageNum = 1;
                loadData();
            }
        });

    }

    @Override
    public void initData() {

        adapter.setClickListener(new OnIndexedClickListener() {
            @Override
            public void onClick(int keyId, int position, Object data) {

                TBalanceLogInfo.TBalanceLog balanceLog = ( TBalanceLogInfo.TBalanceLog ) data;
                // 点击查看该用户的收支明细
                if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(balanceLog.toUserId)) {
                    Intent intent = new Intent(BalanceLogActivity.this,BalanceLogActivity.class);
                    intent.putExtra("userId", balanceLog.toUserId);
                    startActivity(intent);
                }
            }
        });

        RxView.clicks(monthText).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                monthDialog.showDialog();
            }
        });
    }

    @Override
    public void loadData() {
        if (request == null) {
            request = new WalletPresenter(this);
        }
        // When a load-more is asked for after the last page, no request is sent and only the
        // refresh indicator is cleared.
        if (!hasMore && isLoadingMore) {
            onRequestFinished();
            return;
        }
        // The tag "balanceLog" must match the check in onSuccess; userId may be null for the
        // user's own log.
        request.fetchMonthlyBills("balanceLog", "1", monthStr, pageNum, userId);

    }

    @Override
    public void onFailure(String tag, String retCode, String message) {
        // On failure the rows already shown are kept. The message is shown, the refresh ends, and
        // the empty layout appears only if the adapter holds no rows.
        super.onFailure(tag, retCode, message);
        ToastUtil.showToast(message);
        onRequestFinished();
        updateEmptyView();
    }

    @Override
    public void onSuccess(String tag, Object results) {
        super.onSuccess(tag, results);
        if ("balanceLog".equals(tag)) {
            TBalanceLogInfo balanceLog = (TBalanceLogInfo) results;
            lastMonthText.setText(String.format("上月结余:￥%s元",balanceLog.lastMonthTotalAmount ));
            detailText.setText(String.format("支出￥%s  收入￥%s  结余￥%s",balanceLog.expenditure,balanceLog.income,balanceLog.thisMonthTotalAmount));
            // A load-more appends only when the page holds rows. A refresh or first load replaces
            // the rows with whatever list came back.
            if (isLoadingMore) {
                if (balanceLog.list.list != null && balanceLog.list.list.size() > 0) {
                    adapter.setLogs(balanceLog.list.list, true);
                }
            } else {
                adapter.setLogs(balanceLog.list.list, false);
            }
            // A last page sets hasMore to false, so the next load-more returns early in loadData
            // without a request.
            if (balanceLog.list.isLastPage) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            onRequestFinished();
            updateEmptyView();
        }
    }

    /**
     * 更新视图
     */
    private void updateEmptyView() {

        // Visibility follows the adapter's row count. With zero rows the whole swipe layout is
        // hidden and the empty layout is shown in its place.
        if (adapter.getItemCount() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
