/*
 * Activity that returns layout id 0 and leaves its view, listener and data setup hooks all empty,
 * so it adds no screen content itself.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.os.Bundle;

import com.brasarix.wangshang.base.BaseActivity;

public class EmptyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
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
