package com.netease.nim.wangshang.ws.busynesscircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.nim.wangshang.framwork.widget.recyclerview.BaseViewHolder;
import com.netease.nim.wangshang.ws.busynesscircle.holder.HomeAdHolder;
import com.netease.nim.wangshang.ws.busynesscircle.holder.HomeNewsHolder;
import com.netease.nim.wangshang.ws.busynesscircle.holder.HomeSortHolder;
import com.netease.nim.wangshang.ws.busynesscircle.model.BaseRecyclerModel;

/**
 * RecyclerView适配器（多布局的状态情况下使用）
 */
public class IndexAdapter extends BaseRecyclerAdapter<BaseRecyclerModel> {

    /**
     * Multi-layout list adapter: each item's BaseRecyclerModel carries its own type number,
     * getViewType returns it, and OnCreateViewHolder turns that number into an inflated layout and
     * a matching holder. Each holder gets the context, its view and this adapter. The type numbers
     * must equal what models return from getBaseRecylerType; only 1 to 3 have a case below.
     */
    private final int HOME_HEADER_AD = 1;
    private final int HOME_SORT = 2;
    private final int HOME_NEWS = 3;
    private final int HOME_MIDDLE_AD = 4;
    private final int HOME_HOT_TITLE = 5;
    private final int HOME_BOTTOM_AD = 6;
    private final int HOME_GUESS_GOODS_TITLE = 7;
    private final int HOME_GOODS = 8;

    public IndexAdapter(Context context) {
        super(context);
    }

    /**
     * The position indexes mObjects, the inherited item list, so a model with type 3 at position 5
     * makes OnCreateViewHolder receive viewType 3 and build a HomeNewsHolder.
     */
    @Override
    public int getViewType(int position) {
        //返回数据集里设定好的类型
        return mObjects.get(position).getBaseRecylerType();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case HOME_HEADER_AD:
                // Each case inflates with attachToRoot false, since the RecyclerView attaches the
                // view itself.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_header_ad_item,
                        parent, false);
                holder = new HomeAdHolder(parent.getContext(), v, this);
                break;

            case HOME_SORT:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_sort_item,
                        parent, false);
                holder = new HomeSortHolder(parent.getContext(), v2, this);
                break;

            case HOME_NEWS:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_business_message_item,
                        parent, false);
                holder = new HomeNewsHolder(parent.getContext(), v3, this);
                break;
        }
        return holder;
    }
}
