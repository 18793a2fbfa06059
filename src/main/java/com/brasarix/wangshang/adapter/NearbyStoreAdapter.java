/*
 * Lists nearby stores in a RecyclerView with name, avatar, intro, place name and straight-line
 * distance from a reference point. addStores fills or replaces the list, setLocation stores the
 * reference coordinates, and onBindViewHolder reads both for each row. Row taps go to the listener
 * set with setClickListener.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.NearbyStoreInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.UserDisplayUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class NearbyStoreAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NearbyStoreInfo> stores;
    private LayoutInflater inflater;
    private OnObjectClickListener clickListener;
    /**
     * The reference point for distances; it stays 0,0 until setLocation is called, and changing it
     * does not rebind rows by itself.
     */
    private double latitude;
    private double longitude;

    public NearbyStoreAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(OnObjectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null list is ignored. Otherwise isRefresh true appends to the list and false replaces it.
     */
    public void addStores(List<NearbyStoreInfo> stores, boolean isRefresh) {
        if (null == stores) {
            return;
        }
        if (this.stores == null) {
            this.stores = new ArrayList<>();
        }
        if (!isRefresh) {
            this.stores.clear();
        }
        this.stores.addAll(stores);
        notifyDataSetChanged();
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(inflater.inflate(R.layout.item_nearby_store, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null != holder) {
            StoreViewHolder storeHolder = (StoreViewHolder) holder;
            final NearbyStoreInfo store = stores.get(position);
            if (null != store) {
                String url = store.baseurl + store.imageUrl;
                LogUtils.log("tupian dizhi===>>" + url);
                // Stores without a login show their own image and name, falling back to realName
                // when name is empty. Stores with a login are handed to UserDisplayUtil together
                // with the store name and image url.
                if(TextUtils.isEmpty(store.login)) {
                    ImageLoader.getInstance().loadImage(url,storeHolder.headView);
                    String name = store.name;
                    if (!isNotEmpty(name)) {
                        name = store.realName;
                    }
                    storeHolder.storeNameView.setText(name);
                }else {
                    UserDisplayUtil.showUserNameAndAvatar(context,store.login,storeHolder.storeNameView,storeHolder.headView,store.name,url);
                }

                String desc = store.intro;
                if (!isNotEmpty(desc)) {
                    // Placeholder text shown when the store has no intro.
                    desc = "暂无商家简介";
                }
                storeHolder.descView.setText(desc);
                storeHolder.locationView.setText(store.locationName);
                // The store's latitude and longitude strings are parsed as doubles, and AMapUtils
                // gives the straight-line distance in metres. setScale(1, DOWN) always leaves
                // exactly one decimal place, so cutting at the "." truncates to whole metres:
                // 1234.56 becomes "1234.5", then "1234", shown as "1234M".
                String distance = new BigDecimal(AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(Double.valueOf(store.latitude), Double.valueOf(store.longitude)))).setScale(1, RoundingMode.DOWN).toPlainString();
                distance = distance.substring(0, distance.indexOf("."));

                storeHolder.distanceView.setText(distance + "M");
                storeHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards the tap with the item_rl id and the bound store; clickListener
                        // must be set before rows are tapped.
                        clickListener.onClick(R.id.item_rl, store);
                    }
                });
            }
        }
    }

    /**
     * Treats null and "" as empty; whitespace-only text counts as not empty.
     */
    private boolean isNotEmpty(String str) {
        return null != str && !"".equals(str);
    }

    @Override
    public int getItemCount() {
        return null == stores ? 0 : stores.size();
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView headView;
        private TextView storeNameView;
        private TextView descView;
        private TextView locationView;
        private TextView distanceView;

        public StoreViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_rl);
            headView = (ImageView) itemView.findViewById(R.id.head_iv);
            storeNameView = (TextView) itemView.findViewById(R.id.store_name_tv);
            descView = (TextView) itemView.findViewById(R.id.desc_tv);
            locationView = (TextView) itemView.findViewById(R.id.location_tv);
            distanceView = (TextView) itemView.findViewById(R.id.distance_tv);
        }
    }
}
