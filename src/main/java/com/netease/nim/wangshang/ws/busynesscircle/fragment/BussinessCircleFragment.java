/*
 * Sets up the business-circle screen by pairing an IndexPresenter with an IndexDelegate inside the
 * EducationFragment base, using fragment_business as its content layout. On container setup the
 * delegate builds its views first, and only then does the presenter fetch data and report it to
 * its view. Reloading and state changes do nothing here.
 */
package com.netease.nim.wangshang.ws.busynesscircle.fragment;

import android.os.Bundle;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.base.EducationFragment;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.IndexDelegate;
import com.netease.nim.wangshang.ws.busynesscircle.presenter.IndexPresenter;

public class BussinessCircleFragment extends EducationFragment<IndexPresenter, IndexDelegate> {

    @Override
    protected IndexPresenter getPresenter() {
        return new IndexPresenter();
    }

    @Override
    protected void reloadData() {

    }

    @Override
    public void setState(int state) {

    }

    @Override
    protected IndexDelegate getDelegateView() {
        // The delegate is handed the base class's loadingPageView, which it works from.
        return new IndexDelegate(loadingPageView);
    }

    @Override
    protected void initContainer(Bundle mSavedInstanceState) {
        // Keep this order: getTestData in IndexPresenter calls showContentView straight away, so
        // the views must already exist.
        delegate.initView();
        presenter.getTestData();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_business;
    }
}
