/*
 * Lists system messages in a RecyclerView, showing each message's relative time, title, content
 * and a label chosen from its numeric titleType. updateMessages fills or extends the list and
 * onBindViewHolder binds one row. Row taps are forwarded, with the message object, to the listener
 * set through setOnItemClickListener.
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
import com.brasarix.wangshang.bean.SysMsgInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SysMsgAdapter extends RecyclerView.Adapter {
    /**
     * Null until the first updateMessages; getItemCount reports 0 until then.
     */
    private List<SysMsgInfo> sysMsgList;
    private Context context;
    private LayoutInflater inflater;
    private OnObjectClickListener clickListener;

    public SysMsgAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnObjectClickListener listener) {
        clickListener = listener;
    }

    /**
     * With loadmore true the page is appended; with false the list is cleared first.
     * notifyDataSetChanged then redraws every row.
     */
    public void updateMessages(List<SysMsgInfo> list, boolean loadmore) {
        if (sysMsgList == null) sysMsgList = new ArrayList<>();
        if (!loadmore) sysMsgList.clear();
        sysMsgList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SysMsgViewHolder viewHolder = new SysMsgViewHolder(inflater.inflate(R.layout.item_sysmsg_tousu, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        SysMsgViewHolder viewHolder = (SysMsgViewHolder) holder;
        final SysMsgInfo msg = sysMsgList.get(position);
        if (msg == null) return;
        // messageTime is rendered relative to now by DateUtils.formatTimeAgo.
        viewHolder.timeText.setText(DateUtils.formatTimeAgo(msg.messageTime));
        viewHolder.titleText.setText(msg.title);
        viewHolder.contentText.setText(msg.content);
        // titleType 1, 2 and 3 map to complaint, review-result and system-notice labels; any other
        // value leaves the label blank.
        String typeText = "";
        if (msg.titleType == 1)
            typeText = "投诉";
        else if (msg.titleType == 2)
            typeText = "审核结果通知";
        else if (msg.titleType == 3)
            typeText = "系统通知";
        viewHolder.typeText.setText(typeText);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, so without one taps do nothing. The message itself is
                // passed, not its position.
                if (null != clickListener)
                    clickListener.onClick(R.id.item_rl, msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sysMsgList == null ? 0 : sysMsgList.size();
    }

    /**
     * Caches the row views; the type label lives in the view with id them_tv.
     */
    class SysMsgViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView headImage;
        private TextView timeText;
        private TextView titleText;
        private TextView contentText;
        private TextView typeText;
        public SysMsgViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_ll);
            headImage = (ImageView) view.findViewById(R.id.head_iv);
            timeText = (TextView) view.findViewById(R.id.time_tv);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            contentText = (TextView) view.findViewById(R.id.content_tv);
            typeText = (TextView) view.findViewById(R.id.them_tv);
        }
    }
}
