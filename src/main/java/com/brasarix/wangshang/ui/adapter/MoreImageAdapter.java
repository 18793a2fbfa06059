/*
 * Shows a grid of image URLs with at most maxCount cells, puts a "more" label on the last visible
 * cell when there are more images than fit, and opens PublicPhotoPreviewActivity with the full
 * list on tap. With exactly four images that the cap does not cut, it uses a five-cell layout with
 * position 2 left blank. getItemCount, onBindViewHolder and the click handler apply the same
 * rules, so the mapping from cell to image stays consistent. A maxCount of 0 means no cap.
 */
package com.brasarix.wangshang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.ui.module.businesscircle.PublicPhotoPreviewActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

/**
 * 图片列表，超过最大数量时在最后一格显示更多
 */
public class MoreImageAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> images;
    private OnObjectClickListener itemClickListener;
    /**
     * Side length in pixels for each image view; 0 keeps the size set in the layout.
     */
    private int imageSize;
    /**
     * Cap on visible cells. It is 0 unless the two-argument constructor or setMaxCount sets it,
     * and 0 turns off both the cap and the more label.
     */
    private int maxCount;

    public MoreImageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public MoreImageAdapter(Context context, int maxCount) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.maxCount = maxCount;
    }

    public MoreImageAdapter(Context context, ArrayList<String> objects, int imageSize) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.images = objects;
        this.imageSize = imageSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MoreImageViewHolder(inflater.inflate(R.layout.item_img, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder == null) {
            return;
        }
        final MoreImageViewHolder viewHolder = (MoreImageViewHolder) holder;
        // The gap layout applies only to exactly four images that are not cut. Four images with
        // maxCount 3 show three cells and no gap, while maxCount 0 or 4 and above keep the gap.
        final boolean gapLayout = images.size() == 4 && !(maxCount > 0 && images.size() > maxCount);

        RxView.clicks(viewHolder.imageView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        if (itemClickListener != null) {
                            itemClickListener.onClick(R.id.item_weibo_img, null);
                        }
                        Intent intent = new Intent(context, PublicPhotoPreviewActivity.class);
                        intent.putStringArrayListExtra("images", images);
                        // In the gap layout, cells 3 and 4 map to images 2 and 3; otherwise the
                        // cell position is the image index. The whole list is sent even when the
                        // grid is capped, so the preview can page past the visible cells.
                        intent.putExtra("position", gapLayout && position > 2 ? position - 1 : position);
                        context.startActivity(intent);


                    }
                });

        // In the gap layout nothing is cut, so the more label stays hidden.
        if (gapLayout && position > 1) {
            if (position == 2) {
                viewHolder.imageView.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(images.get(position - 1), viewHolder.imageView);
            }
            viewHolder.moreTextView.setVisibility(View.GONE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(images.get(position), viewHolder.imageView);
            // Seven images with maxCount 6 show six cells, and cell 5 shows images[5] with the
            // label over it. Both branches set visibility because holders are recycled.
            if (images.size() > maxCount && position == maxCount - 1) {
                viewHolder.moreTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.moreTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (images != null) {
            // The cap is checked first: more images than maxCount shows exactly maxCount cells.
            // Otherwise four images give five cells for the gap, and any other count gives one
            // cell per image.
            if (maxCount > 0 && images != null && images.size() > maxCount) {
                count = maxCount;
            } else if (images != null) {
                count = images.size() == 4 ? images.size() + 1 : images.size();
            }
        }
        return count;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Prepends prefix to each name and drops empty names and the literal text "null". With an
     * empty prefix, or a null or empty list, the list is stored as given. Either way the adapter
     * redraws.
     */
    public void setImagesWithPrefix(String prefix, ArrayList<String> images) {
        if (!TextUtils.isEmpty(prefix) && images != null && images.size() > 0) {
            int size = images.size();
            ArrayList<String> tempImages = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                String imgName = images.get(i);
                if (TextUtils.isEmpty(imgName) || "null".equalsIgnoreCase(imgName)) {
                    continue;
                }
                System.out.println("==== " + prefix + imgName);
                tempImages.add(prefix + imgName);
            }

            images = tempImages;
        }
        this.images = images;
        notifyDataSetChanged();
    }
    /**
     * This does not redraw, so call it before setImages for the new cap to take effect on the next
     * bind.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    public void setItemClickListener(OnObjectClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    class MoreImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView moreTextView;

        public MoreImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_weibo_img);
            moreTextView = (TextView) itemView.findViewById(R.id.more_tv);

            // Fixes the image view to a square of imageSize pixels when it is non-zero.
            if (imageSize != 0) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.height = imageSize;
                lp.width = imageSize;

                imageView.setLayoutParams(lp);
            }
        }
    }
}
