/*
 * Binds a BunerModel row into the RollPagerView carousel found at rpv_home_ad. Each setData call
 * builds a new AdAdapter from the pager and the model's data list, gives it a click listener with
 * an empty body, and installs both the adapter and a fresh point hint view. The view is looked up
 * once in the constructor and reused on every bind.
 */
package com.netease.nim.wangshang.ws.busynesscircle.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.recyclerview.BaseViewHolder;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.AdAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.IndexAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.model.BunerModel;

public class HomeAdHolder extends BaseViewHolder<BunerModel> {
    private RollPagerView adView;
    /**
     * The outer list's adapter is kept from the constructor, but setData never reads it.
     */
    private IndexAdapter adapter;

    public HomeAdHolder(Context context, View itemView,IndexAdapter adapter) {
        super(context, itemView);
        this.adapter=adapter;
        adView = (RollPagerView) itemView.findViewById(R.id.rpv_home_ad);

    }

    @Override
    public void setData(BunerModel data) {
        // data must not be null, because getDataList is called on it with no check.
        AdAdapter adAdapter = new AdAdapter(adView, data.getDataList());
        adAdapter.setOnAdItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        adView.setAdapter(adAdapter);
        // A new ColorPointHintView is set on every bind as well, using the ad_bottom_indication colour and white.
        adView.setHintView(new ColorPointHintView(itemView.getContext(), itemView.getContext().getResources()
                .getColor(R.color.ad_bottom_indication),Color.WHITE));
    }
}
