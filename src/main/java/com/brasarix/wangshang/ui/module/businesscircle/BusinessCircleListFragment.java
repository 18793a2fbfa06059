/*
 * Shows one category's paged list of business-circle posts in a vertical RecyclerView with swipe
 * refresh and load-more, using the category passed in through the fragment arguments. initView
 * builds the list and registers with RxBus; initListener then creates the presenter and adapter
 * and loads the first page, so loadData depends on initListener having run first. Each page
 * request is tagged "getBusscircleList", and onSuccess and onFailure route on that tag, sharing
 * the inherited page and isLoadingMore state. RxBus events either reload from page 0 or pass an
 * updated post id to the adapter, until onDestroy unregisters.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.BusinessCircleAdapter;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.base.SwipeRefreshActivity;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.storage.CrashReporter;
import com.brasarix.wangshang.ui.dialog.LoadingDialogFactory;
import com.brasarix.wangshang.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessCircleListFragment extends SwipeRefreshActivity implements BaseView2 {

    private RecyclerView recyclerView;
    private BusinessCircleAdapter adapter;
    private UserPresenter presenter;
    private Dialog loadingDialog;
    private String category;
    private LinearLayoutManager layoutManager;

    /**
     * Stores the category under the "type" argument key, which onCreate reads back; a null
     * category is stored as it is.
     */
    public static BusinessCircleListFragment newInstance(String category) {
        BusinessCircleListFragment fragment = new BusinessCircleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", category);
        fragment.setArguments(bundle);
        return  fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built without newInstance; category then
        // stays null, and loadData sends a null classifyid.
        if (getArguments() != null) {
            category = getArguments().getString("type");
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_circle_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events only between those two calls.
        RxBus.get().register(this);
        recyclerView = view.findViewById(R.id.rcv_business_circle);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        this.initSwipeRefresh(R.id.superSwipeRefreshLayout, true, false);
    }

    @Override
    public void initListener() {
        // The adapter gets this same presenter, and the replies tagged updatecount and
        // userFansSave that onSuccess handles are passed back into the adapter.
        presenter = new UserPresenter(this);
        adapter = new BusinessCircleAdapter(activity, presenter, new RxPermissions(getActivity()));
        recyclerView.setAdapter(adapter);
        // The adapter receives the category as its keyword, and the same value is sent as
        // classifyid in each request.
        adapter.setKeyword(category);
        loadData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {
        // Asks for one page of 10 posts in this category using the inherited page counter, with
        // values sent as strings, so page 2 is sent as "2".
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", page + "");
        params.put("pageSize", "10");
        params.put("classifyid", category);
        presenter.fetchAccountList("getBusscircleList", params);
    }

    @Override
    public void showLoading(String msg) {
        try {
            // The dialog is created lazily and reused while it is shown; hideLoading nulls it, so
            // the next call builds a fresh one.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.createLoadingDialog(getActivity(), false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Throwable e) {
            // Any failure while creating or showing the dialog is reported rather than thrown, so
            // the screen keeps running without the dialog.
            CrashReporter.getInstance().report(e, "BaseActivity->showDialog()", false);
        }
    }
    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, "BaseActivity->closeDialog()", false);
            }
        }
    }

    @Override
    public void onFailure(String tag, String msg, String code) {
        if("getBusscircleList".equalsIgnoreCase(tag)) {
            // A failed load-more moves the page counter back so the next scroll asks for the same
            // page again; finishLoading runs in both cases so the refresh indicator stops.
            if(isLoadingMore) page--;
            finishLoading();
        } else  if("updatecount".equalsIgnoreCase(tag)) {
        }

    }

    @Override
    public void onSuccess(String tag, Object response) {
        if("getBusscircleList".equalsIgnoreCase(tag)) {
            List items = (List)response;

            // A null or empty page during load-more ends paging with a toast; the list is still
            // passed to the adapter, and on a refresh an empty result is passed on as well.
            if(isLoadingMore && (items==null || items.size()==0)) {
                ToastUtil.showToastRes(R.string.no_data);
                onNoMoreData();
            }
            System.out.println("========="+(items==null ? 0 : items.size()));
            adapter.setItems(isLoadingMore,items);
            finishLoading();
        } else  if("updatecount".equalsIgnoreCase(tag)) {
            // Replies to the adapter's own requests are handed back to the adapter so it can
            // complete the change it has pending.
            adapter.applyPendingAction();
        } else if("userFansSave".equalsIgnoreCase(tag)) {
            adapter.toggleFansForUser();
        } else if("https://www.shop.example/api-user/api/nomembersmsSend".equals(tag)) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(code = 9000, threadMode = ThreadMode.MAIN)
    public void reloadFirstPage() {
        // Delivered on the main thread; page is reset to 0 before loadData so the request fetches
        // the first page.
        page = 0;
        loadData();
    }

    @Subscribe(code = 9001, threadMode = ThreadMode.MAIN)
    public void onCircleUpdated(Long bcId) {
        // The adapter must exist, the id must be non-null and category must equal
        // SharedState.lastSearchKeyword, with two nulls counting as equal, so only the list whose
        // category matches the last search keyword records the action for that post id.
        if(adapter != null && bcId != null
                && (category == null ? SharedState.lastSearchKeyword == null : SharedState.lastSearchKeyword != null)
                && TextUtils.equals(category, SharedState.lastSearchKeyword)) {
            adapter.recordAction(bcId, 1);
        }
    }
}
