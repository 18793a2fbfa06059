/*
 * Shows SearchGoodsInfo entries as article rows with the first image, a creation time, content,
 * and share and read counts. setItems fills a lazily created list, onBindViewHolder formats each
 * entry, and a row tap is forwarded to the listener given to setItemClickListener with
 * R.id.item_ll and the entry.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FansArticleAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SearchGoodsInfo> items;
    private OnObjectClickListener itemClickListener;

    /**
     * Creates the list on first use, so getItemCount reports 0 until then; the argument must be
     * non-null for addAll. A false loadMore replaces the current entries.
     */
    public void setItems(List<SearchGoodsInfo> items, boolean loadMore) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (!loadMore) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public FansArticleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnObjectClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new FansArticleViewHolder(inflater.inflate(R.layout.item_fans_article, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h != null) {
            FansArticleViewHolder holder = (FansArticleViewHolder) h;
            final SearchGoodsInfo item = items.get(position);
            if (item != null) {
                // Only the first comma-separated image is shown, prefixed with baseurl.
                if (item.imageUrl != null) {
                    String[] imageArray = item.imageUrl.split(",");
                    if (imageArray != null && imageArray.length > 0) {
                        ImageLoader.getInstance().loadImage(item.baseurl + imageArray[0], holder.avatarImage);
                    }
                }
                // 时间
                Calendar cal = Calendar.getInstance();
                // createTime is read as epoch milliseconds in the device's default time zone.
                // Fields are not zero-padded, so 9:05:03 on 3 June shows as "6月3日 9:5:3".
                cal.setTimeInMillis(Long.valueOf(item.createTime));
                String day = cal.get(Calendar.DAY_OF_MONTH) + "";
                String month = (cal.get(Calendar.MONTH) + 1) + "";
                String hour = cal.get(Calendar.HOUR_OF_DAY) + "";
                String minute = cal.get(Calendar.MINUTE) + "";
                String second = cal.get(Calendar.SECOND) + "";
                holder.timeText.setText(month + "月" + day + "日 " + hour + ":" + minute + ":" + second);
                holder.contentText.setText(item.content);
                holder.shareText.setText("分享量：" + item.shareCount);
                holder.scanText.setText("阅读量：" + item.browseCount);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row before setItemClickListener has been called would
                        // dereference a null listener, so a listener must be set first.
                        itemClickListener.onClick(R.id.item_ll, item);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class FansArticleViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;
        private TextView timeText;
        private TextView contentText;
        private TextView shareText;
        private TextView scanText;
        private TextView editText;
        private LinearLayout itemLayout;

        public FansArticleViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_ll);
            avatarImage = itemView.findViewById(R.id.head_iv);
            timeText = itemView.findViewById(R.id.time_tv);
            contentText = itemView.findViewById(R.id.content_tv);
            shareText = itemView.findViewById(R.id.share_tv);
            scanText = itemView.findViewById(R.id.scan_tv);
            editText = itemView.findViewById(R.id.edit_tv);
        }
    }
}
