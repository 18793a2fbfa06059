/*
 * Lists brand dealers in a RecyclerView, each row with a logo, a nickname and an intro. setDealers
 * replaces or appends the list and redraws every row. onBindViewHolder fills a recycled row from
 * the dealer at that position.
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
import com.brasarix.wangshang.bean.FindBrandDealerBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrandDealerAdapter extends RecyclerView.Adapter {

  /**
   * Starts empty, so getItemCount is 0 before the first setDealers call.
   */
  private List<FindBrandDealerBean> dealers = new ArrayList<>();
  private Context context;
  private OnObjectClickListener clickListener;
  private LayoutInflater inflater;

  public BrandDealerAdapter(Context context, OnObjectClickListener listener) {
    this.context = context;
    clickListener = listener;
    inflater = LayoutInflater.from(context);
  }

  /**
   * A null list is ignored completely, even when more is false, so the current rows stay.
   * Otherwise more false replaces the rows and more true appends to them.
   */
  public void setDealers(boolean more, List<FindBrandDealerBean> dealers) {
    if (null != dealers) {
      if (!more) {
        this.dealers.clear();
      }
      this.dealers.addAll(dealers);
      notifyDataSetChanged();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BrandDealerViewHolder(inflater.inflate(R.layout.item_brand_dealer, parent,
        false));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
    if (null != h) {
      BrandDealerViewHolder holder = (BrandDealerViewHolder) h;
      FindBrandDealerBean dealer = dealers.get(position);

      // The URL is baseurl + imageUrl with no empty check, so a load is started for every row.
      ImageLoader.getInstance().loadImage(dealer.baseurl + dealer.imageUrl, holder.logoView);
      // An empty name or intro sets "" on purpose, because a recycled holder would otherwise keep
      // the text of the dealer it showed before.
      if (!TextUtils.isEmpty(dealer.nickName)) {
        holder.nameView.setText(dealer.nickName);
      } else {
        holder.nameView.setText("");
      }
      if (!TextUtils.isEmpty(dealer.intro)) {
        holder.decView.setText(dealer.intro);
      } else {
        holder.decView.setText("");
      }
    }
  }

  @Override
  public int getItemCount() {
    return null == dealers ? 0 : dealers.size();
  }

  class BrandDealerViewHolder extends RecyclerView.ViewHolder {

    private ImageView logoView;
    private TextView nameView;
    private TextView decView;

    BrandDealerViewHolder(View itemView) {
      super(itemView);
      logoView = itemView.findViewById(R.id.logo_iv);
      nameView = itemView.findViewById(R.id.name_tv);
      decView = itemView.findViewById(R.id.dec_tv);
    }
  }
}
