/*
 * Keeps a list of business-circle posts for a RecyclerView whose rows use the
 * item_distribution_list layout. setItems replaces or appends entries and refreshes the whole
 * list, while binding looks up the post at its position and sets no views.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.BusscircleListBean;

import java.util.ArrayList;
import java.util.List;

public class DistributionListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BusscircleListBean> items = new ArrayList<>();

    public DistributionListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list returns without changes; false isLoadMore clears existing posts before the new
     * ones are appended.
     */
    public void setItems(boolean isLoadMore, List<BusscircleListBean> items) {
        if (items == null) {
            return;
        }
        if (!isLoadMore) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new DistributionViewHolder(inflater.inflate(R.layout.item_distribution_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h != null) {
            DistributionViewHolder holder = (DistributionViewHolder) h;
            final BusscircleListBean item = items.get(position);

        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Holds only the inflated row view, with no child view lookups.
     */
    class DistributionViewHolder extends RecyclerView.ViewHolder {

        public DistributionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
