/*
 * Lists notifications in a RecyclerView with avatar, first picture, shop name, content and a
 * month-day time stamp. addNotifications fills or replaces the list, and onBindViewHolder renders
 * each row. Taps are sent to the listener given through setClickListener with the item_rl id.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SearchGoodsInfo> notifications;
    private LayoutInflater inflater;
    private OnObjectClickListener clickListener;

    /**
     * notifications must be non-null, because it goes straight to addAll. isRefresh true appends
     * to the list and false replaces it.
     */
    public void addNotifications(List<SearchGoodsInfo> notifications, boolean isRefresh) {
        if (this.notifications == null) {
            this.notifications = new ArrayList<>();
        }
        if (!isRefresh) {
            this.notifications.clear();
        }
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    public NotificationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(OnObjectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(inflater.inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null != holder) {
            NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;
            final SearchGoodsInfo notification = notifications.get(position);
            if (null != notification) {
                // The avatar is baseurl plus headImg, loaded without a null check on either part.
                ImageLoader.getInstance().loadImage(notification.baseurl + notification.headImg, notificationHolder.headView);
                // Only the first comma-separated image is shown as the logo, after baseurl.
                if (null != notification.imageUrl) {
                    String[] urls = notification.imageUrl.split(",");
                    if (null != urls && urls.length > 0) {
                        ImageLoader.getInstance().loadImage(notification.baseurl + urls[0], notificationHolder.logoView);
                    }
                }
                notificationHolder.shopNameView.setText(notification.name);
                notificationHolder.contentView.setText(notification.content);
                Calendar calendar = Calendar.getInstance();
                // createTime is parsed as epoch milliseconds. The fields are not zero-padded: 7
                // March at 09:05:03 prints "3月7日 9:5:3".
                calendar.setTimeInMillis(Long.valueOf(notifications.get(position).createTime));
                String day = calendar.get(Calendar.DAY_OF_MONTH)+"";
                String month = (calendar.get(calendar.MONTH)+1)+"";
                String hour = calendar.get(Calendar.HOUR_OF_DAY)+"";
                String minute = calendar.get(Calendar.MINUTE)+"";
                String second = calendar.get(Calendar.SECOND)+"";
                notificationHolder.timeView.setText(month+"月"+day+"日"+" "+hour+":"+minute+":"+second);
                notificationHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onClick(R.id.item_rl, notification);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return null == notifications ? 0 : notifications.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView headView;
        private ImageView logoView;
        private TextView shopNameView;
        private TextView contentView;
        private TextView timeView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_rl);
            headView = (ImageView) itemView.findViewById(R.id.head_iv);
            logoView = (ImageView) itemView.findViewById(R.id.logo_iv);
            shopNameView = (TextView) itemView.findViewById(R.id.shop_name_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
        }
    }
}
