/*
 * Holds the page and its view delegate between attachView and detachView. Subclasses read both
 * fields, which are null before attach and after detach, so work that finishes after the page is
 * gone must check them.
 */
package com.netease.nim.wangshang.framwork.base;

import com.netease.nim.wangshang.framwork.protocol.BaseView;
import com.netease.nim.wangshang.framwork.protocol.LifeSubscription;

/**
 * Presenter 基类：lifeSubscription 是所在页面，baseView 是页面的视图代理
 */
public class BasePresenter<L extends LifeSubscription, V extends BaseView> {
    protected L lifeSubscription;
    protected V baseView;

    public void attachView(L lifeSubscription, V baseView) {
        this.lifeSubscription = lifeSubscription;
        this.baseView = baseView;
    }

    public void detachView() {
        this.lifeSubscription = null;
        this.baseView = null;
    }
}
