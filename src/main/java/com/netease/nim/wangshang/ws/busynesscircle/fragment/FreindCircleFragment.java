/*
 * Sets up the friend-circle screen by pairing a FreindCirclePresenter with a FreindCircleDelegate
 * in the EducationFragment base. It follows the same start-up order as BussinessCircleFragment:
 * the delegate's initView runs, then the presenter's getTestData. reloadData and setState are
 * empty.
 */
package com.netease.nim.wangshang.ws.busynesscircle.fragment;

import android.os.Bundle;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.base.EducationFragment;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.FreindCircleDelegate;
import com.netease.nim.wangshang.ws.busynesscircle.presenter.FreindCirclePresenter;

public class FreindCircleFragment extends EducationFragment<FreindCirclePresenter,FreindCircleDelegate>{

    @Override
    public void setState(int state) {

    }

    @Override
    protected FreindCirclePresenter getPresenter() {
        return new FreindCirclePresenter();
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected FreindCircleDelegate getDelegateView() {
        return new FreindCircleDelegate(loadingPageView);
    }

    @Override
    protected void initContainer(Bundle mSavedInstanceState) {
        delegate.initView();
        presenter.getTestData();
    }

    @Override
    protected int getContentLayout() {
        // This uses the same fragment_business layout as BussinessCircleFragment, not a layout of
        // its own.
        return R.layout.fragment_business;
    }
}
