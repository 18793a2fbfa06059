/*
 * Base activity that wires a page together in a fixed order. It wraps the subclass layout in a
 * LoadingPageView and sets it as content. It then gets the presenter and view delegate from the
 * subclass, attaches them, and only then calls initContainer. onDestroy undoes this by closing the
 * wait dialog and detaching the presenter.
 */
package com.netease.nim.wangshang.framwork.base;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.netease.nim.wangshang.framwork.protocol.BaseView;
import com.netease.nim.wangshang.framwork.protocol.LifeSubscription;
import com.netease.nim.wangshang.framwork.widget.CustomProgressDialog;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.framwork.widget.dialog.listener.OnBtnClickL;

/**
 * 带 Presenter 与视图代理的 Activity 基类
 */
public abstract class EducationActivity<P extends BasePresenter, D extends BaseView> extends AppCompatActivity
        implements LifeSubscription {

    protected LoadingPageView loadingPageView;
    protected P presenter;
    protected D delegate;
    private CustomProgressDialog waitDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before getDelegateView runs, so a delegate can look up its views in the
        // inflated layout.
        loadingPageView = new LoadingPageView(this, getContentLayout());
        setContentView(loadingPageView);
        presenter = getPresenter();
        delegate = getDelegateView();
        // Attached before initContainer, so setup code there can already use presenter and
        // delegate.
        presenter.attachView(this, delegate);
        initContainer(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The wait dialog is dismissed while the window still exists. The presenter is detached
        // next, so late callbacks see null fields.
        hideWaitDialog();
        presenter.detachView();
        super.onDestroy();
    }

    public void showWaitDialog() {
        // Created on first use and reused by later calls.
        if (waitDialog == null) {
            waitDialog = new CustomProgressDialog(this);
        }
        waitDialog.show();
    }

    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * 登录过期提示，确定后回调
     */
    public void showTokenOverDialog(String info, final OnBtnClickL listener) {
        // Back and outside touches cannot close this dialog; only the OK button closes it and
        // calls the listener, so listener must not be null.
        new AlertDialog.Builder(this)
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onBtnClick())
                .show();
    }

    protected abstract int getContentLayout();

    protected abstract P getPresenter();

    protected abstract D getDelegateView();

    /**
     * 加载失败后重新加载
     */
    protected abstract void reloadData();

    protected abstract void initContainer(Bundle savedInstanceState);
}
