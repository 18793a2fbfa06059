/*
 * Opens the business-circle screen using the activity_business_circle_old layout, with a presenter
 * and a delegate built on the shared loading page view. The state and reload hooks do nothing, so
 * the delegate's view setup and listener wiring are all this activity starts.
 */
package com.netease.nim.wangshang.ws.busynesscircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.base.EducationActivity;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.BusinessCircleDelegate;
import com.netease.nim.wangshang.ws.busynesscircle.presenter.BusinessCirclePresenter;

public class BusinessCircleActivity extends EducationActivity<BusinessCirclePresenter, BusinessCircleDelegate> {
    /**
     * Uses startActivity with no extras or result, so this works from any Context that can start
     * activities.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, BusinessCircleActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void setState(int state) {


    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_business_circle_old;
    }

    @Override
    protected BusinessCirclePresenter getPresenter() {
        return new BusinessCirclePresenter();
    }

    @Override
    protected BusinessCircleDelegate getDelegateView() {
        return new BusinessCircleDelegate(loadingPageView);
    }

    @Override
    protected void reloadData() {
    }

    @Override
    protected void initContainer(Bundle savedInstanceState) {

        // initView runs before addListener so the views exist when listeners are attached.
        delegate.initView();
        delegate.addListener();
    }

}
