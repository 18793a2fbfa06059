/*
 * Looks up the header images, name text, refresh layout and list of the business circle screen and
 * sets its title. initListener and initData contain no code, so no adapter, data or listeners are
 * attached to these views here.
 */
package com.brasarix.wangshang.ui.module.distributor;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.SuperSwipeRefreshLayout;
import com.brasarix.wangshang.ui.widget.Titlebar;

// 分销商生意圈列表页
public class DistributorBusinessActivity extends BaseActivity {

    private Titlebar titlebar;
    private ImageView bigHeadImage;
    private ImageView smallHeadImage;
    private TextView nameText;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView businessListView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_distributor_business;
    }

    /**
     * Every id must exist in activity_distributor_business, or the matching field stays null.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("生意圈");
        bigHeadImage = (ImageView) findViewById(R.id.big_head_iv);
        smallHeadImage = (ImageView) findViewById(R.id.small_head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swiperefresh);
        businessListView = (RecyclerView) findViewById(R.id.business_listview);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

}
