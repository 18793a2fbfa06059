/*
 * Base for the home-screen tabs: onCreateView only inflates getLayoutId, and onCurrent runs onInit
 * once per view through the loaded flag, which onDestroyView resets so a rebuilt view is set up
 * again.
 */
package com.netease.nim.wangshang.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主界面各个 Tab 的基类。布局在 onCreateView 时加载，但 onInit（查找控件、设置监听）推迟到
 * 这个 Tab 第一次成为当前页（onCurrent）时才执行；视图销毁后再显示时重新执行。
 */
public abstract class MainTabFragment extends Fragment {

    /**
     * True once onInit has run for the view that currently exists.
     */
    private boolean loaded;

    /**
     * Tab 的布局
     */
    protected abstract int getLayoutId();

    /**
     * 第一次成为当前页时调用，此时视图已经建好，可以用 findView
     */
    protected abstract void onInit();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 宿主在切换到这个 Tab 时调用；视图还没建好时什么也不做
     */
    public void onCurrent() {
        // If the host calls this before the view exists, nothing happens and onInit waits for a
        // later call.
        if (!loaded && getView() != null) {
            loaded = true;
            onInit();
        }
    }

    protected View findView(int resId) {
        View view = getView();
        // Returns null while no view exists.
        return view != null ? view.findViewById(resId) : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }
}
