/*
 * Shows product search results as rows with the first image, the name, and a line naming which
 * field contains the search keyword, with the keyword highlighted. setKeyword must be called
 * before rows bind, because binding checks each field with indexOf(keyword). The row count is
 * capped at maxCount when that is positive. removeGoods deletes one item from the stored list and
 * redraws, and a row tap passes its SearchGoodsInfo to the listener with the item_ll id.
 */
package com.brasarix.wangshang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.HighlightUtil;
import com.brasarix.wangshang.util.ImageLoader;

import java.util.List;

public class SearchGoodsAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SearchGoodsInfo> goods;
    private OnObjectClickListener itemClickListener;
    /**
     * A value of 0 or below means no cap.
     */
    private int maxCount;
    private String keyword;

    public SearchGoodsAdapter(Context context,OnObjectClickListener itemClickListener,int maxCount) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.maxCount = maxCount;
        this.inflater = LayoutInflater.from(this.context);

    }

    public void setGoods(List<SearchGoodsInfo> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchGoodsViewHolder(inflater.inflate(R.layout.item_search_all, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder == null) {
            return;
        }
        SearchGoodsViewHolder viewHolder = (SearchGoodsViewHolder) holder;
        final SearchGoodsInfo goodsInfo = goods.get(position);
        if (goodsInfo != null) {
            // imageUrl is a comma-separated list, and only its first entry, joined to baseurl, is
            // shown: "a.jpg,b.jpg" loads baseurl + "a.jpg". split returns at least one element, so
            // images[0] exists even for an empty string.
            String[] images = goodsInfo.imageUrl.split(",");

            if (images != null && images.length > 0) {
                ImageLoader.getInstance().loadImage(
                        goodsInfo.baseurl + images[0], viewHolder.picView);
            }
            String matchContent = null;
            // Fields are checked in order (description, then label, then product number), and the
            // first match wins. If none matches, matchContent stays null and the content line is
            // left empty.
            if (goodsInfo.content != null && goodsInfo.content.indexOf(keyword) != -1) {
                matchContent = "商品描述内容包含：" + keyword;
            } else if (goodsInfo.label != null && goodsInfo.label.indexOf(keyword) != -1) {
                matchContent = "商品标签内容包含：" + keyword;
            } else if (goodsInfo.productNumber != null && goodsInfo.productNumber
                    .indexOf(keyword) != -1) {
                matchContent = "商品产品编号包含：" + keyword;
            }
            viewHolder.nameView.setText(goodsInfo.name);
            viewHolder.dateView.setVisibility(View.GONE);
            viewHolder.contentView.setText(matchContent);
            HighlightUtil.highlightText(viewHolder.contentView, matchContent, keyword, context.getResources().
                    getColor(R.color.color_23c58a));
            // A new listener replaces the old one on each bind, so a recycled row reports only its
            // current item.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null){
                        itemClickListener.onClick(R.id.item_ll,goodsInfo);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // For example, 12 results with maxCount 5 show 5 rows, and with maxCount 0 all 12 show.
        return goods == null ? 0 : goods.size() > maxCount && maxCount > 0 ? maxCount : goods.size();
    }

    class SearchGoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView nameView, dateView, contentView;

        public SearchGoodsViewHolder(View convertView) {
            super(convertView);
            picView = (ImageView) convertView.findViewById(R.id.pic_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            contentView = (TextView) convertView.findViewById(R.id.content_tv);
            dateView = (TextView) convertView.findViewById(R.id.date_tv);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Removes from the same list object passed to setGoods, since that reference was stored;
     * List.remove matches by equals.
     */
    public void removeGoods(SearchGoodsInfo goodsInfo) {
        if (goodsInfo != null && goods != null) {
            goods.remove(goodsInfo);
            notifyDataSetChanged();
        }
    }
}
