/*
 * Shows the same layout as the search result page, but all its setup hooks are empty, so the
 * layout appears with no data, listeners or list binding.
 */
package com.brasarix.wangshang.ui.module.find.searchgoods;

import android.os.Bundle;
import android.view.View;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseFragment;

public class SearchGoodsPlaceholderFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_searchgoods_result;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
