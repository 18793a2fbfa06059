/*
 * Opens the settings screen and ties WsSettingPresenter to WsSettingDelegate through
 * EducationActivity. The two factory methods provide the layout, presenter and delegate, and
 * initContainer sets the title and then wires the delegate's views and listeners.
 */
package com.netease.nim.wangshang.ws.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.base.EducationActivity;
import com.netease.nim.wangshang.ws.setting.delegate.WsSettingDelegate;
import com.netease.nim.wangshang.ws.setting.presenter.WsSettingPresenter;

public class WsSettingActivity extends EducationActivity<WsSettingPresenter, WsSettingDelegate> {


    /**
     * Launches the screen from the caller's context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WsSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ws_setting;
    }

    @Override
    protected WsSettingPresenter getPresenter() {
        return new WsSettingPresenter();
    }

    @Override
    protected WsSettingDelegate getDelegateView() {
        // The delegate gets loadingPageView, so its view lookups and its context come from this
        // screen.
        return new WsSettingDelegate(loadingPageView);
    }

    @Override
    protected void initContainer(Bundle savedInstanceState) {
        setTitle("聚旺商设置");
        // initView must come first, because addListener attaches listeners to the views it looks
        // up.
        delegate.initView();
        delegate.addListener();
    }

    /**
     * No reload or state handling happens on this screen.
     */
    @Override
    protected void reloadData() {

    }

    @Override
    public void setState(int state) {

    }


}
