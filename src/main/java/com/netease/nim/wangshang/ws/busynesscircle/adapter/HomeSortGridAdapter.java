/*
 * Shows category cells in a grid: each cell is inflated from list_home_sort_grid_item and filled
 * by HomeSortGridHolder from one CatModel of the CatBaseModel's data list. The holder also
 * receives this adapter, so it can reach the click listener stored through setOnItemListener.
 */
package com.netease.nim.wangshang.ws.busynesscircle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.ws.busynesscircle.holder.HomeSortGridHolder;
import com.netease.nim.wangshang.ws.busynesscircle.model.CatBaseModel;
import com.netease.nim.wangshang.ws.busynesscircle.model.CatModel;

import java.util.ArrayList;
import java.util.List;

public class HomeSortGridAdapter extends RecyclerView.Adapter<HomeSortGridHolder> {

    private View.OnClickListener onItemListener;
    private List<CatModel> data;

    public View.OnClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public HomeSortGridAdapter(CatBaseModel data) {
        // A null model, or a model whose list is null, gives an empty list, so getItemCount
        // returns 0 instead of failing.
        if (data != null && data.getDataList() != null) {
            this.data = data.getDataList();
        } else {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public HomeSortGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each cell itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_sort_grid_item, parent, false);
        return new HomeSortGridHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeSortGridHolder holder, int position) {
        // Passing the adapter gives the holder access to getOnItemListener when it binds the
        // CatModel.
        holder.bindData(data.get(position), this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
