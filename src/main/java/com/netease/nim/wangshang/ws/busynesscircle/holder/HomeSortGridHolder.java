/*
 * Binds one CatModel into a category grid cell. The name goes into tv_home_sort_grid_item and idIv
 * becomes the background resource of iv_home_sort_grid_item.
 */
package com.netease.nim.wangshang.ws.busynesscircle.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.ws.busynesscircle.adapter.HomeSortGridAdapter;
import com.netease.nim.wangshang.ws.busynesscircle.model.CatModel;

public class HomeSortGridHolder extends RecyclerView.ViewHolder {
    private TextView tv;
    private ImageView iv;

    public HomeSortGridHolder(View itemView) {
        super(itemView);
        tv = (TextView) itemView.findViewById(R.id.tv_home_sort_grid_item);
        iv = (ImageView) itemView.findViewById(R.id.iv_home_sort_grid_item);

    }

    public void bindData(CatModel data, HomeSortGridAdapter adapter) {
        // A null or empty name is turned into "", so the cell is always given a string.
        tv.setText(TextUtils.isEmpty(data.getName())?"":data.getName());
        // getIdIv returns an Integer, and a null value would throw when it is unboxed.
        iv.setBackgroundResource(data.getIdIv());
    }
}
