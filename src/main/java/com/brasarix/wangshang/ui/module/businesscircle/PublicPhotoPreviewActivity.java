/*
 * Shows a swipeable full-screen gallery of image URLs from the "images" extra, opening at the
 * "position" extra, with a title that reads current image over total. initView sets up the pager
 * and title, and initData wires the back button. Taps on a photo reach onViewTap, which does
 * nothing.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.adapter.PhotoPagerAdapter;
import com.brasarix.wangshang.ui.widget.ViewPagerFixed;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Description: 公共查看大图
 */

public class PublicPhotoPreviewActivity extends BaseActivity implements PhotoPagerAdapter.OnPhotoTapListener {

    private ViewPagerFixed viewPager;
    private TextView titleView;
    private View backView;

    private ArrayList<String> images;
    private int position;
    private PhotoPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview_public;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager_fixed);
        backView = findViewById(R.id.image_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        images = getIntent().getStringArrayListExtra("images");
        position = getIntent().getIntExtra("position", 0);

        pagerAdapter = new PhotoPagerAdapter(this, images);
        pagerAdapter.setTapListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // Keeps up to 5 pages built on each side of the current one, so nearby images are not
        // rebuilt when swiping back.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The title is redrawn on every scroll step, so it changes as soon as the pager's
                // current item does.
                emptyPlaceholder();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        emptyPlaceholder();
    }

    private void emptyPlaceholder() {
        // Shows a 1-based index: current item 2 of 5 images passes 3 and 5 to the image_index
        // string.
        titleView.setText(getString(R.string.image_index, viewPager.getCurrentItem() + 1, images.size()));

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // throttleFirst ignores repeat taps within a second, so only the first one closes the
        // screen.
        RxView.clicks(backView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    @Override
    public void onViewTap(View view, float x, float y) {
    }
}
