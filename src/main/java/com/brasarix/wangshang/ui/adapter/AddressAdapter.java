/*
 * Shows map points of interest as selectable address rows, each with its title, its snippet and a
 * marker when the item is flagged as a commonly used address. Callers replace the whole list
 * through setItems, which redraws every row. Binding reads each PoiItem by position and hooks a
 * throttled click that hands that PoiItem to the shared OnObjectClickListener, tagged with the row
 * layout id. Every row uses the default view type, because getItemViewType defers to the base
 * class.
 */
package com.brasarix.wangshang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class AddressAdapter extends RecyclerView.Adapter {

    /**
     * Fixed at zero, so positions in onBindViewHolder are used directly as indexes into items,
     * with no header offset.
     */
    final int headerCount = 0;
    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setItems is called; if setItems
     * later stores null, getItemCount also treats that as zero rows.
     */
    private List<PoiItem> items;
    private OnObjectClickListener itemClickListener;
    private final LayoutInflater inflater;

    public AddressAdapter(Context context, OnObjectClickListener itemClickListener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // parent still supplies the layout params.
        View view = inflater.inflate(R.layout.public_address_select_item, parent, false);
        AddressViewHolder viewHolder = new AddressViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof AddressViewHolder) {
            AddressViewHolder viewHolder = (AddressViewHolder) holder;
            final PoiItem item = items.get(position);
            // A null entry is skipped, so a recycled row keeps whatever it showed for its previous
            // item.
            if (item != null) {
                // The add-address text in the shared row layout is hidden on every
                // point-of-interest row.
                viewHolder.addAddressView.setVisibility(View.GONE);
                viewHolder.titleView.setText(item.getTitle());
                viewHolder.detailView.setText(item.getSnippet());
                // throttleFirst passes only the first click in each one-second window, so a quick
                // double tap delivers the item once; the row layout id tells the listener where
                // the click came from.
                RxView.clicks(viewHolder.rootLayout)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                                if (itemClickListener != null)
                                    itemClickListener.onClick(R.id.public_city_select_address_rl,
                                            item);
                            }
                        });

                String buildingNo = item.getAdName();
                viewHolder.iconView.setVisibility(View.GONE);
                // 常用地址标记借用 email 字段
                if (TextUtils.equals("true",item.getEmail())) {
                    viewHolder.commonlyView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.commonlyView.setVisibility(View.GONE);
                }
            }
        }
    }



    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every row; passing null
     * empties the list.
     */
    public void setItems(List<PoiItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Holds the six child views, looked up once per inflated row, so binding needs no repeated
     * findViewById calls.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView titleView;
        TextView detailView;
        TextView commonlyView;
        TextView addAddressView;


        public AddressViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.public_city_select_address_rl);
            iconView = (ImageView) itemView.findViewById(R.id.public_city_select_iv);
            titleView = (TextView) itemView.findViewById(R.id.public_city_select_address_tv);
            detailView = (TextView) itemView.findViewById(R.id.public_city_select_address_detail_tv);
            commonlyView = (TextView) itemView.findViewById(R.id.public_city_select_address_commonly);
            addAddressView = (TextView) itemView.findViewById(R.id.public_city_select_add_address_tv);
        }
    }
}
