/*
 * Shows a list of news rows: each row is inflated from list_home_news_linear_item and filled by
 * HomeNewsLinearHolder from one integer of the NewsModel's data list. The holder also receives
 * this adapter, so it can reach the click listener stored through setOnItemListener.
 */
package com.netease.nim.wangshang.ws.busynesscircle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.ws.busynesscircle.holder.HomeNewsLinearHolder;
import com.netease.nim.wangshang.ws.busynesscircle.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsLinearAdapter extends RecyclerView.Adapter<HomeNewsLinearHolder> {

    private View.OnClickListener onItemListener;
    private List<Integer> data;

    public View.OnClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public HomeNewsLinearAdapter(NewsModel data) {
        // A null model, or a model whose list is null, gives an empty list, so getItemCount
        // returns 0 instead of failing.
        if (data != null && data.getDataList() != null) {
            this.data = data.getDataList();
        } else {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public HomeNewsLinearHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_news_linear_item,
                parent, false);
        return new HomeNewsLinearHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeNewsLinearHolder holder, int position) {
        // Passing the adapter gives the holder access to getOnItemListener at bind time.
        holder.bindData(data.get(position), this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
