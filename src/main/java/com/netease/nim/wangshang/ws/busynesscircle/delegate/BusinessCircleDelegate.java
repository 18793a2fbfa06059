/*
 * Sets up the business circle screen: a TabLayout tied to a ViewPager of two fragments, a back
 * button and a publish button. initView must run before addListener, because the listeners are set
 * on the views it finds.
 */
package com.netease.nim.wangshang.ws.busynesscircle.delegate;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.ws.busynesscircle.BusinessCircleActivity;
import com.netease.nim.wangshang.ws.busynesscircle.PushBusinessActivity;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.BusinessFragmentAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.viewimpl.BusinessCircleIDelegate;

public class BusinessCircleDelegate implements BusinessCircleIDelegate {

    private LoadingPageView loadingPageView;
    private RelativeLayout rlBack;
    private RelativeLayout rlFabu;
    private TabLayout tlTitle;
    private ViewPager vpContent;
    private BusinessFragmentAdapter adapter;
    /**
     * Two titles give two tabs and two pager pages through BusinessFragmentAdapter.getCount.
     */
    private String[] titles = new String[]{"商业圈", "好友圈"};

    public BusinessCircleDelegate(LoadingPageView loadingPageView) {
        this.loadingPageView = loadingPageView;
    }

    @Override
    public void initView() {
        rlBack = (RelativeLayout) loadingPageView.findViewById(R.id.rl_back_business_circle);
        rlFabu = (RelativeLayout) loadingPageView.findViewById(R.id.rl_fabu_business_circle);
        tlTitle = (TabLayout) loadingPageView.findViewById(R.id.tl_businiesscircle);
        vpContent = (ViewPager) loadingPageView.findViewById(R.id.vp_businiesscircle);

        // The view's context is cast to BusinessCircleActivity to reach its fragment manager, so
        // this delegate works only when hosted by that activity; any other context throws
        // ClassCastException.
        adapter = new BusinessFragmentAdapter(((BusinessCircleActivity)loadingPageView.getContext()).getSupportFragmentManager(), titles);

        vpContent.setAdapter(adapter);
        // setupWithViewPager builds one tab per adapter page, labeled by getPageTitle.
        tlTitle.setupWithViewPager(vpContent);

        tlTitle.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void addListener() {
        // Back closes the hosting activity, using the same cast as initView; publish opens
        // PushBusinessActivity.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BusinessCircleActivity)loadingPageView.getContext()).finish();
            }
        });

        rlFabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushBusinessActivity.start(loadingPageView.getContext());
            }
        });
    }
}
