/*
 * Shows one paged distributor list whose kind is fixed by the long "type" argument. initListener
 * creates the presenters and both adapters, attaches one of them by type and requests the current
 * page; the presenter then calls back through showLoading, onSuccess and onFailure, matched on the
 * "distributionlist" tag. Results replace or append items depending on the inherited isLoadingMore
 * flag, and a failed load-more steps page back. A bus event with code 9000 restarts loading from
 * page 0.
 */
package com.brasarix.wangshang.ui.module.distributor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.BusinessCircleAdapter;
import com.brasarix.wangshang.adapter.DistributionListAdapter;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.base.SwipeRefreshActivity;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.storage.CrashReporter;
import com.brasarix.wangshang.ui.dialog.LoadingDialogFactory;
import com.brasarix.wangshang.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import gorden.rxbus2.ThreadMode;
import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.util.List;

// 分销商列表 fragment
public class DistributorListFragment extends SwipeRefreshActivity
    implements BaseView2 {

    /**
     * Zero selects the DistributionListAdapter path with no type sent to the server; any positive
     * value selects BusinessCircleAdapter and is passed on as the type filter.
     */
    private long type;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private DistributorListPresenter listPresenter;
    private UserPresenter fansPresenter;

    /**
     * The names are crossed: businessCircleAdapter holds the DistributionListAdapter and
     * distributionAdapter holds the BusinessCircleAdapter; the type checks below go by the
     * instances, not the names.
     */
    private DistributionListAdapter businessCircleAdapter;
    private BusinessCircleAdapter distributionAdapter;

    private Dialog loadingDialog;

    /**
     * Keeping type in the arguments Bundle lets it survive when the system recreates the fragment,
     * since onCreate reads it back from there.
     */
    public static DistributorListFragment newInstance(long type) {
        DistributorListFragment fragment = new DistributorListFragment();
        Bundle args = new Bundle();
        args.putLong("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0, the default list.
        if (getArguments() != null) {
            type = getArguments().getLong("type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_distribution_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Paired with RxBus.get().unregister(this) in onDestroy. Keep both calls together so the @Subscribe handler below
        // is tied to this fragment's lifetime.
        RxBus.get().register(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_business_circle);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);

        initSwipeRefresh(R.id.superSwipeRefreshLayout, true, true);
    }

    @Override
    public void initListener() {
        listPresenter = new DistributorListPresenter(this);
        fansPresenter = new UserPresenter(this);

        // Both adapters are built whatever the type; only the one chosen below is attached, but
        // the update callbacks in onSuccess call distributionAdapter directly.
        distributionAdapter = new BusinessCircleAdapter(activity, fansPresenter, new RxPermissions(getActivity()));
        businessCircleAdapter = new DistributionListAdapter(activity);

        if (type > 0) {
            recyclerView.setAdapter(distributionAdapter);
        } else {
            recyclerView.setAdapter(businessCircleAdapter);
        }

        loadData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void showLoading(String tag) {
        try {
            // The dialog is created on first use and shown only if not already showing, so
            // overlapping requests do not stack dialogs.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.createLoadingDialog(getActivity(), false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Throwable tr) {
            CrashReporter.getInstance().report(tr, "BaseActivity->showDialog()", false);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                // Clearing the field makes the next showLoading build a new dialog.
                loadingDialog = null;
            } catch (Throwable tr) {
                CrashReporter.getInstance().report(tr, "BaseActivity->closeDialog()", false);
            }
        }
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        if ("distributionlist".equalsIgnoreCase(tag)) {
            // List failures show no toast; if the failure came from a load-more, page is moved
            // back one step, e.g. from 3 to 2.
            if (isLoadingMore) {
                page--;
            }
            finishLoading();
        } else {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        if ("distributionlist".equalsIgnoreCase(tag)) {
            List data = (List) obj;
            // An empty or null page while loading more means the end was reached: the user is told
            // and onNoMoreData is called, and the empty list is still handed to the adapter below.
            if (isLoadingMore && (data == null || data.size() == 0)) {
                ToastUtil.showToastRes(R.string.no_data);
                onNoMoreData();
            }
            System.out.println("=========" + (data == null ? 0 : data.size()));
            if (type > 0) {
                distributionAdapter.setItems(isLoadingMore, data);
            } else {
                businessCircleAdapter.setItems(isLoadingMore, data);
            }
            finishLoading();
        } else if ("updatecount".equalsIgnoreCase(tag)) {
            distributionAdapter.applyPendingAction();
        } else if ("userFansSave".equalsIgnoreCase(tag)) {
            // Fan toggling only applies to the positive-type list, whereas updatecount above calls
            // distributionAdapter for either type.
            if (type > 0) {
                distributionAdapter.toggleFansForUser();
            }
        }
    }

    @Override
    public void loadData() {
        // Pages are always 10 items; the tag must match the strings checked in onSuccess and
        // onFailure.
        listPresenter.loadDistributorsByType("distributionlist", type, page, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    // 收到事件 9000 后从第一页重新加载
    @Subscribe(code = 9000, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent() {
        page = 0;
        loadData();
    }

}
