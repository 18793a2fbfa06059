/*
 * Shows balance log entries in a RecyclerView, each row with a remark, creation time, amount and
 * an icon. setLogs either replaces or appends to a list that is created on first use, then redraws
 * every row. onBindViewHolder chooses the icon from the entry's URLs or from its remark text. Taps
 * on the icon go to the listener set through setClickListener.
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
import com.brasarix.wangshang.bean.TBalanceLogInfo;
import com.brasarix.wangshang.callback.OnIndexedClickListener;
import com.brasarix.wangshang.util.ImageLoader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BalanceLogAdapter extends RecyclerView.Adapter {

  private Context context;
  private LayoutInflater inflater;
  /**
   * Stays null until the first setLogs call, and getItemCount reports 0 while it is null.
   */
  private ArrayList<TBalanceLogInfo.TBalanceLog> logs;
  private OnIndexedClickListener clickListener;

  public void setClickListener(OnIndexedClickListener listener) {
    clickListener = listener;
  }

  public BalanceLogAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  /**
   * A null list counts as empty, so setLogs(null, false) clears all rows. With isMore true the
   * entries are added after the current ones, as for a next page.
   */
  public void setLogs(ArrayList<TBalanceLogInfo.TBalanceLog> logs, boolean isMore) {
    if (null == logs) {
      logs = new ArrayList<>();
    }
    if (null == this.logs) {
      this.logs = new ArrayList<>();
    }

    if (!isMore) {
      this.logs.clear();
    }
    this.logs.addAll(logs);
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BalanceLogViewHolder(inflater.inflate(R.layout.item_balance_log, parent,
        false));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
    if (null != h) {
      BalanceLogViewHolder holder = (BalanceLogViewHolder) h;
      final TBalanceLogInfo.TBalanceLog log = logs.get(position);

      if (null != log) {
        holder.remarkView.setText(log.remark);
        holder.timeView.setText(log.gmtCreate);
        holder.moneyView.setText(log.amount);

        // A remote image is used only when both baseUrl and imgageUrl are non-empty, and its URL
        // is baseUrl + imgageUrl. Otherwise the remark picks a bundled icon, tested in this order,
        // so a remark that contains both texts gets the first icon.
        if(!TextUtils.isEmpty(log.baseUrl)&&!TextUtils.isEmpty(log.imgageUrl)){
          ImageLoader.getInstance().loadImage(log.baseUrl + log.imgageUrl, holder.headIv);
        }else{
          if(log.remark.contains("零钱")){
            ImageLoader.getInstance().loadResImage(R.mipmap.icon_my_money, holder.headIv);
          }else if(log.remark.contains("支付宝")){
            ImageLoader.getInstance().loadResImage(R.drawable.icon_zfb, holder.headIv);
          }else{
            // Rows are recycled, so the view is cleared here to keep a previous entry's image from
            // showing.
            Glide.with(context).clear(holder.headIv);
          }
        }

        holder.headIv.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (null != clickListener) {
              // Reports action 0 together with the position this row was bound at and its log
              // entry.
              clickListener.onClick(0, position, log);
            }
          }
        });
      }
    }
  }

  @Override
  public int getItemCount() {
    return null == logs ? 0 : logs.size();
  }

  class BalanceLogViewHolder extends RecyclerView.ViewHolder {

    private ImageView headIv;
    private TextView remarkView;
    private TextView timeView;
    private TextView moneyView;

    public BalanceLogViewHolder(View itemView) {
      super(itemView);
      headIv = itemView.findViewById(R.id.head_iv);
      remarkView = itemView.findViewById(R.id.remark_tv);
      timeView = itemView.findViewById(R.id.time_tv);
      moneyView = itemView.findViewById(R.id.money_tv);
    }
  }
}
