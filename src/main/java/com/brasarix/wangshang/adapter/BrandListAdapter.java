/*
 * Shows a grid of brands below a single header row in a RecyclerView. Position 0 is always the
 * header, and each later position maps to contents at position - 1. getItemCount, getItemViewType
 * and onBindViewHolder must all agree on that offset. setContents replaces or appends the contents
 * and stores the prefix used to build image URLs. Taps on the header's apply view and on brand
 * items both go to the OnObjectClickListener, and the view id tells them apart.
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
import com.brasarix.wangshang.bean.BrandListBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.util.ScreenUtil2;

import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private OnObjectClickListener clickListener;
    /**
     * Serves as the URL prefix for every brand image. Each non-null setContents call sets it
     * again.
     */
    private String category;
    private final int HEAD_TYPE = 0;
    private final int CONTENT_TYPE = 1;


    public BrandListAdapter(Context context, OnObjectClickListener callback) {
        this.context = context;
        clickListener = callback;
        inflater = LayoutInflater.from(context);
    }

    private List<BrandListBean.ContentBean> contents = new ArrayList<>();

    /**
     * A null list changes nothing, and category stays as it was. Otherwise isMore false clears the
     * list first, and category is replaced even when appending.
     */
    public void setContents(boolean isMore, List<BrandListBean.ContentBean> contents, String category) {
        if (null != contents) {
            if (!isMore) {
                this.contents.clear();
            }
            this.contents.addAll(contents);
            this.category = category;

            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so position 0 inflates the header layout and
        // every other position inflates the brand item layout.
        return viewType == HEAD_TYPE ? new BrandHeadViewHolder(inflater.inflate(R.layout.item_brand_list_head, parent, false)) : new BrandItemViewHolder(inflater.inflate(R.layout.item_brand_list, parent,
                false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (null != h) {
            if (h instanceof BrandItemViewHolder) {
                BrandItemViewHolder holder = (BrandItemViewHolder) h;
                // Position 0 is the header, so position 1 reads contents[0]. With 3 contents,
                // positions 1 to 3 map to indexes 0 to 2.
                final BrandListBean.ContentBean content = contents.get(position - 1);
                System.out.println("===  " + category + content.imageUrl);
                ImageLoader.getInstance().loadImage(category + content.imageUrl, holder.brandImage);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the image view id with the brand entry, so the listener can tell
                        // an item tap from the header's apply tap.
                        clickListener.onClick(R.id.iv_brand_list, content);
                    }
                });
            } else if (h instanceof BrandHeadViewHolder) {
                BrandHeadViewHolder headViewHolder = (BrandHeadViewHolder) h;
                headViewHolder.applyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header has no entry, so null is passed as the object.
                        clickListener.onClick(R.id.shenqing_tv, null);
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // Returns one more row than contents holds, for the header, so an empty list still shows
        // the header.
        return null == contents ? 1 : contents.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD_TYPE : CONTENT_TYPE;
    }


    class BrandHeadViewHolder extends RecyclerView.ViewHolder {

        private TextView typeView;
        private TextView applyView;


        public BrandHeadViewHolder(View itemView) {
            super(itemView);


            typeView = itemView.findViewById(R.id.type_tv);
            applyView = itemView.findViewById(R.id.shenqing_tv);

        }
    }

    class BrandItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView brandImage;

        public BrandItemViewHolder(View itemView) {
            super(itemView);

            brandImage = itemView.findViewById(R.id.iv_brand_list);
            // The cast works only if the image's parent in item_brand_list is a LinearLayout. The
            // image is made square at a quarter of the screen width, so a 1080 px wide screen
            // gives 270 x 270 px and four images fit across.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) brandImage.getLayoutParams();
            linearParams.width = ScreenUtil2.getScreenWidth() / 4;
            linearParams.height = ScreenUtil2.getScreenWidth() / 4;
            brandImage.setLayoutParams(linearParams);
        }
    }
}
