/*
 * Shows new-arrival posts in a RecyclerView and reports taps and long presses through a single
 * OnObjectClickListener. A code of 0 means a tap and 1 means a long press. A long press records
 * the row's position so that a later removeClickedItem call can drop that row.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.NewArrivalsBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.DateUtils;
import com.brasarix.wangshang.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewArrivalsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NewArrivalsBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnObjectClickListener clickListener;
    /**
     * Set only by the long-press handler and read by removeClickedItem; it is 0 until the first
     * long press.
     */
    private int clickedPosition;

    public NewArrivalsAdapter(Context context, OnObjectClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored. Otherwise isRefresh true appends to the list and false replaces it,
     * and every row is rebound.
     */
    public void addItems(boolean isRefresh, List<NewArrivalsBean> items) {
        if (null != items) {
            if (!isRefresh) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewArrivalsViewHolder(inflater.inflate(R.layout.item_new_arrivals, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (null != holder) {
            final NewArrivalsBean item = items.get(position);
            final NewArrivalsViewHolder newArrivalsViewHolder = (NewArrivalsViewHolder) holder;
            // Only the first comma-separated image is shown, after baseurl. imageUrl must be
            // non-null, and an empty value loads baseurl alone.
            String[] urls = item.imageUrl.split(",");
            if (null != urls && urls.length > 0) {
                ImageLoader.getInstance().loadImage(item.baseurl + urls[0], newArrivalsViewHolder.logoView);
            }

            newArrivalsViewHolder.nameView.setText(item.name);
            // createTime is passed to DateUtils.formatTimeAgo for relative text.
            newArrivalsViewHolder.timeView.setText(DateUtils.formatTimeAgo(item.createTime));
            newArrivalsViewHolder.descView.setText(item.content);

            newArrivalsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(0,item);
                }
            });

            // Only rows with a fansId react to long press. The listener is removed otherwise,
            // because a recycled holder would keep the previous row's handler.
            if(!TextUtils.isEmpty(item.fansId)) {
                newArrivalsViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The current adapter position is stored for removeClickedItem. Returning
                        // true consumes the event, so the tap handler does not run on release.
                        clickedPosition = newArrivalsViewHolder.getAdapterPosition();
                        clickListener.onClick(1,item);
                        return true;
                    }
                });
            } else {
                newArrivalsViewHolder.itemView.setOnLongClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * Removes the row recorded by the last long press, using its adapter position at the time of
     * that long press.
     */
    public void removeClickedItem() {
        items.remove(clickedPosition);
        // Only the removed row is notified. Other rows stay bound, but their handlers hold their
        // item rather than a position, so taps still report the right item.
        notifyItemRemoved(clickedPosition);
    }

    class NewArrivalsViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView nameView;
        private TextView timeView;
        private TextView descView;

        public NewArrivalsViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.logo_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            descView = (TextView) itemView.findViewById(R.id.dec_tv);
        }
    }
}
