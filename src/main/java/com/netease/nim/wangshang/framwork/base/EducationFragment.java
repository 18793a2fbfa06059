/*
 * Fragment version of the activity base. onCreateView builds the LoadingPageView from the subclass
 * layout, gets and attaches the presenter and delegate, and returns the container. onViewCreated
 * then calls initContainer, and onDestroyView detaches the presenter. Because the view can be
 * destroyed and rebuilt while the fragment lives, each new view gets a fresh presenter and
 * delegate from the subclass.
 */
package com.netease.nim.wangshang.framwork.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.wangshang.framwork.protocol.BaseView;
import com.netease.nim.wangshang.framwork.protocol.LifeSubscription;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.framwork.widget.dialog.listener.OnBtnClickL;

/**
 * 带 Presenter 与视图代理的 Fragment 基类
 */
public abstract class EducationFragment<P extends BasePresenter, D extends BaseView> extends Fragment
        implements LifeSubscription {

    protected LoadingPageView loadingPageView;
    protected P presenter;
    protected D delegate;

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Built with the hosting activity as context, so this must run while the fragment is
        // attached.
        loadingPageView = new LoadingPageView(getActivity(), getContentLayout());
        presenter = getPresenter();
        delegate = getDelegateView();
        presenter.attachView(this, delegate);
        return loadingPageView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point the container returned above is the fragment's view, so setup here can
        // rely on both the layout and the attached presenter.
        initContainer(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detached together with the view rather than the fragment, matching where attachView was
        // called.
        presenter.detachView();
        super.onDestroyView();
    }

    /**
     * 登录过期提示，确定后回调
     */
    public void showTokenOverDialog(String info, final OnBtnClickL listener) {
        // Same expiry dialog as the activity base. It needs a host activity, and only the OK
        // button closes it and runs the listener.
        new AlertDialog.Builder(getActivity())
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
