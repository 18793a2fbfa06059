/*
 * Builds the business-circle home screen: a banner, a title and store-count line from the server,
 * and a ViewPager of seven BusinessCircleListFragment tabs. The first tab gets an empty category
 * and the rest get "1" to "6". initView finds the views and links tab strip and pager so each
 * follows the other. initListener then fills the tabs, requests banner location 8 and fetches
 * store data. Results from both presenters come back through onSuccess, which tells them apart by
 * method name, and each tab switch asks for a fresh banner.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.TabPagerAdapter;
import com.brasarix.wangshang.base.BaseFragment;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.bean.AdvertiseItemInfo;
import com.brasarix.wangshang.bean.GetStoreDataBean;
import com.brasarix.wangshang.task.TaskHolder;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.ui.module.find.FindPresenter;
import com.brasarix.wangshang.ui.widget.Banner;
import com.brasarix.wangshang.ui.widget.ViewPagerLoad;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 商家生意圈
 */

public class BusinessCircleFragment extends BaseFragment implements BaseView2 {

    private Banner banner;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView storeTextView;

    private List<TaskHolder> tabs;
    private TabPagerAdapter tabPagerAdapter;
    private FindPresenter findPresenter;
    private UserPresenter userPresenter;

    public static BusinessCircleFragment newInstance() {

        return new BusinessCircleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_circle;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        banner = (Banner) view.findViewById(R.id.banner);
        titleView = (TextView) view.findViewById(R.id.title);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        storeTextView = (TextView) view.findViewById(R.id.haodian_tv);
        setupTabListener();
    }

    @Override
    public void initListener() {
        // Created before the tabs are filled, because filling the TabLayout can select the first
        // tab and fire the listener that calls findPresenter.
        findPresenter = new FindPresenter(this);
        tabs = new ArrayList<>();
        tabs.add(new TaskHolder("全部", BusinessCircleListFragment.newInstance("")));
        tabs.add(new TaskHolder("鞋靴", BusinessCircleListFragment.newInstance("1")));
        tabs.add(new TaskHolder("服装", BusinessCircleListFragment.newInstance("2")));
        tabs.add(new TaskHolder("箱包", BusinessCircleListFragment.newInstance("3")));
        tabs.add(new TaskHolder("家具", BusinessCircleListFragment.newInstance("4")));
        tabs.add(new TaskHolder("文玩艺术", BusinessCircleListFragment.newInstance("5")));
        tabs.add(new TaskHolder("金银饰品", BusinessCircleListFragment.newInstance("6")));
        // Uses the child fragment manager so the tab pages belong to this fragment rather than to
        // the activity.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        tabLayout.setTabsFromPagerAdapter(tabPagerAdapter);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(0);
        findPresenter.loadAdByLocation("getBannerList",8);//默认全部

        userPresenter = new UserPresenter(this);
        userPresenter.fetchProfile("getStoreData");
    }

    @Override
    public void initData() {

    }

    private void setupTabListener() {
        // The page-change listener moves the tab strip when the pager is swiped, and the tab
        // listener below moves the pager when a tab is tapped, keeping both in step.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(listener);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Each selection reloads the banner for that tab. Position 0 asks for location 8,
                // the same as the first load, while a tab such as 3 (箱包) asks for location 3.
                if(tab.getPosition() == 7) {
                    findPresenter.loadAdByLocation("getBannerList",9);
                } else if(tab.getPosition() == 0) {
                    findPresenter.loadAdByLocation("getBannerList",8);
                } else {
                    findPresenter.loadAdByLocation("getBannerList", tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void showLoading(String tips) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onFailure(String method, String errno, String errmsg) {

    }

    @Override
    public void onSuccess(String method, Object result) {
        if (method.equalsIgnoreCase("getBannerList")) {
            List<AdvertiseItemInfo> datas = (List<AdvertiseItemInfo>) result;
            // Only a non-empty list rebuilds and restarts the banner; the click listener set here
            // does nothing.
            if (datas != null && datas.size() > 0) {
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                    }
                });

                List<String> lst2 = new ArrayList<>();
                for (AdvertiseItemInfo info : datas) {
                    // Each image URL is the item's baseurl joined with its imageUrl.
                    lst2.add(info.baseurl + info.imageUrl);
                }

                banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
                banner.setImageLoader(new ViewPagerLoad());
                banner.setImages(lst2);
                banner.setBannerAnimation(Transformer.Tablet);
                banner.setAutoPlay(true);
                // Slides advance every 3000 ms with a tablet transition, and a circle indicator
                // sits at the right.
                banner.setDelayTime(3000);
                banner.setIndicatorGravity(Banner.RIGHT);
                banner.start();
            } else {
                // An empty or null list clears the banner images and removes its click listener.
                banner.update(null);
                banner.setOnBannerListener((OnBannerListener) null);
            }
        } else if("getStoreData".equalsIgnoreCase(method)) {
            GetStoreDataBean bean = (GetStoreDataBean) result;
            // Fills the line with the two server counts, e.g. storeSum 120 and storeToday 3 give
            // 已收录120好店，今日新增3家.
            storeTextView.setText("已收录" + bean.storeSum + "好店，今日新增" +  bean.storeToday + "家");
            titleView.setText(bean.title);
        }
    }
}
