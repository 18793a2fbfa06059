/*
 * Supplies ViewPager tabs from a list of TaskHolder entries, taking each page's fragment from
 * handler and its title from label. setTabItems swaps the list and, because getItemPosition always
 * answers POSITION_NONE, every page is rebuilt. getItemId keys fragments by holder hash code, so
 * FragmentPagerAdapter finds a cached fragment again for the same holder object.
 */
package com.brasarix.wangshang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.brasarix.wangshang.task.TaskHolder;

import java.util.Iterator;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<TaskHolder> tabItems;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public TabPagerAdapter(FragmentManager fragmentManager, List<TaskHolder> tabItems) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.tabItems = tabItems;
    }

    public void setTabItems(List<TaskHolder> tabItems) {
        this.tabItems = tabItems;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return tabItems.get(position).handler;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds its fragment tag from this id. A new TaskHolder instance
        // therefore gets a new fragment, while the same instance reuses the one already attached.
        return tabItems.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages
        // instead of keeping them in place.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tabItems == null ? 0 : tabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabItems.get(position).label;
    }

    /**
     * Drops each holder's fragment reference; tabItems must be non-null, and getItem returns null
     * for these holders afterwards.
     */
    public void clearFragments() {
        Iterator<TaskHolder> iterator = tabItems.iterator();
        while(iterator.hasNext()) {
            iterator.next().handler = null;
        }
    }
}
