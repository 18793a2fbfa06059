/*
 * Binds one image of the news strip: bindData takes the Integer as a drawable resource id and sets
 * it as the background of iv_home_news_linear_item.
 */
package com.netease.nim.wangshang.ws.busynesscircle.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.HomeNewsLinearAdapter;

public class HomeNewsLinearHolder extends RecyclerView.ViewHolder {
    private ImageView iv;

    public HomeNewsLinearHolder(View itemView) {
        super(itemView);
        iv = (ImageView) itemView.findViewById(R.id.iv_home_news_linear_item);

    }

    public void bindData(Integer data, HomeNewsLinearAdapter adapter) {
        // A null data throws a NullPointerException when it is unboxed to int.
        iv.setBackgroundResource(data);
    }
}
