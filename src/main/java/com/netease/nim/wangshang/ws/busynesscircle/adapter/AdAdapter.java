/*
 * Supplies a looping banner with one ImageView per drawable resource id; the caller passes the
 * list of ids and may register one click listener, which every page built afterwards shares.
 */
package com.netease.nim.wangshang.ws.busynesscircle.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends LoopPagerAdapter {

    private List<Integer> data;
    private View.OnClickListener onAdItemListener;

    public void setOnAdItemListener(View.OnClickListener onAdItemListener) {
        this.onAdItemListener = onAdItemListener;
    }

    public AdAdapter(RollPagerView viewPager, List<Integer> data) {
        super(viewPager);
        // A null list becomes an empty one, so getRealCount returns 0 instead of failing.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setAdjustViewBounds(true);

        // Each entry is used as a background resource id, so the list must hold drawable ids.
        imageView.setBackgroundResource(data.get(position));
        // The listener reaches only pages built after setOnAdItemListener, so set it before the
        // pager asks for views.
        if (onAdItemListener != null) {
            imageView.setOnClickListener(onAdItemListener);
        }
        return imageView;
    }

    @Override
    public int getRealCount() {
        return data.size();
    }
}
