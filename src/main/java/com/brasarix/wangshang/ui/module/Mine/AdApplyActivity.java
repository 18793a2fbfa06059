/*
 * Shows the ad application screen by inflating activity_ad_apply only; its three init hooks are
 * empty, so no views are bound and no listeners are attached.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.os.Bundle;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;

/**
 * 广告申请界面
 */
public class AdApplyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_apply;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
