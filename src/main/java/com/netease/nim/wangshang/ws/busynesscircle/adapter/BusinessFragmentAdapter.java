/*
 * Feeds a tabbed pager its fragments: position 0 yields a BussinessCircleFragment and position 1 a
 * FreindCircleFragment, while the titles array passed in sets both the page count and the tab
 * labels.
 */
package com.netease.nim.wangshang.ws.busynesscircle.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.nim.wangshang.ws.busynesscircle.fragment.BussinessCircleFragment;
import com.netease.nim.wangshang.ws.busynesscircle.fragment.FreindCircleFragment;

public class BusinessFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public BusinessFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);

        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // A new fragment is created on each call for the requested position.
        if (position == 0) {
            fragment = new BussinessCircleFragment();
        } else if (position == 1) {
            fragment = new FreindCircleFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count comes from titles, so the array length must match the positions getItem
        // handles, here two.
        return titles.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
