/*
 * Shows a grid of image URLs and opens PublicPhotoPreviewActivity with the full list when any
 * image is tapped. With exactly four images the adapter reports five cells and leaves position 2
 * blank, and later cells read the image at position - 1. getItemCount, onBindViewHolder and the
 * click handler all apply that same mapping, so each cell shows, and opens, the same image.
 * setImagesWithPrefix turns bare file names into full paths before storing them.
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

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.ui.module.businesscircle.PublicPhotoPreviewActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

/**
 * 大图列表，四张图时第三格留空
 */
public class BigImageAdapter extends RecyclerView.Adapter {


    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setImages, setImagesWithPrefix or the three-argument constructor supplies a list;
     * getItemCount returns 0 while it is null.
     */
    private ArrayList<String> images;
    private OnObjectClickListener itemClickListener;
    /**
     * Side length in pixels, applied to both the width and the height of each image view when a
     * holder is created; 0 keeps the size set in the layout.
     */
    private int imageSize;

    /**
     * With this constructor imageSize stays 0 and images stays null until a setter is called.
     */
    public BigImageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public BigImageAdapter(Context context, ArrayList<String> objects, int imageSize) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.images = objects;
        this.imageSize = imageSize;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new BigImageViewHolder(inflater.inflate(R.layout.item_big_img,parent,false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder == null) {
            return;
        }
        final BigImageViewHolder viewHolder = (BigImageViewHolder) holder;

        // The listener, if any, is told first with no payload, and then the preview starts with
        // the whole list. The gap cell's image is GONE, so it gets no taps.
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
                        // Converts the cell position back to an image index. With four images,
                        // cell 3 gives 2 and cell 4 gives 3, while cells 0 and 1 pass through
                        // unchanged; with any other count the cell position is the index.
                        intent.putExtra("position", images.size() == 4 && position > 2 ? position - 1 : position);
                        context.startActivity(intent);


                    }
                });

        // With four images, cell 2 is hidden, cell 3 shows images[2] and cell 4 shows images[3].
        // With any other count, cell n shows images[n].
        if (images.size() == 4 && position > 1) {
            if (position == 2) {
                viewHolder.imageView.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(images.get(position - 1), viewHolder.imageView);
            }
        } else {
            // Visibility is set back to VISIBLE because a recycled holder may last have been the
            // hidden gap cell.
            viewHolder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(images.get(position), viewHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        if (images == null || images == null) {
            return 0;
        } else {
            //四张切割
            return images.size() == 4 ? images.size() + 1 : images.size();
        }

    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Prepends prefix to each name and drops empty names and the literal text "null". For example,
     * prefix "p/" with ["a.jpg", "", "null"] becomes ["p/a.jpg"]. With an empty prefix, or a null
     * or empty list, the list is stored as given. Either way the adapter redraws.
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

    public void setItemClickListener(OnObjectClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * A non-static inner class, so the constructor can read the adapter's imageSize.
     */
    class BigImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BigImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_weibo_img);
            if (imageSize != 0) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.height = imageSize;
                lp.width = imageSize;

                imageView.setLayoutParams(lp);
            }
        }
    }
}
