/*
 * Shows the detail screen of one promotion: getLayoutId supplies the layout, and initView sets the
 * title bar, wires its back button to finish and looks up the avatar, name, level, time, count,
 * content and image views. initListener and initData have empty bodies, so within this class the
 * views are only looked up and never filled.
 */
package com.brasarix.wangshang.ui.module.advertise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;

/**
 * description ：广告详情
 */
public class AdvertiseDetailActivity extends BaseActivity {

    private Titlebar titleBar;
    private ImageView headIv;
    private TextView nameTv;
    private TextView levelTv;
    private TextView timeTv;
    private TextView shareNumTv;
    private TextView calledNumTv;
    private TextView seemNumTv;
    private TextView praiseNumTv;
    private TextView contentTv;
    private ImageView advertiseImg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertise_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("推广详情");
        // The left button gets the back icon and empty text, and tapping it simply closes the
        // screen.
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui),"", view -> finish());
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.name_tv);
        levelTv = findViewById(R.id.level_tv);
        timeTv = findViewById(R.id.time_tv);
        shareNumTv = findViewById(R.id.share_num_tv);
        calledNumTv = findViewById(R.id.called_num_tv);
        seemNumTv = findViewById(R.id.seem_num_tv);
        praiseNumTv = findViewById(R.id.praise_num_tv);
        contentTv = findViewById(R.id.content_tv);
        advertiseImg = findViewById(R.id.advertise_tv);

    }

    @Override
    public void initListener() {


    }

    @Override
    public void initData() {

    }
}
