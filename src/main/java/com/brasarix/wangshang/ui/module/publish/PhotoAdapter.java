/*
 * Shows the photos of a post being published in a RecyclerView grid, plus an add tile and, when
 * showAddTile is set, a video tile. getItemCount and getItemViewType together decide which tiles
 * appear at which positions from the photo count, with nine photos as the point where the add tile
 * is dropped. Clicks on the add and video tiles and on a photo's delete icon go to the
 * OnObjectClickListener with the view id. The owning screen can drive uploads through the list:
 * getNextToUpload picks a photo without a url, setUploading marks it, and setPhotoUrl stores the
 * url, which hides that photo's loading bar on the next bind.
 */
package com.brasarix.wangshang.ui.module.publish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.UploadPhotoBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ImageLoader;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 动态发布多图展示
 */
public class PhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;

    /**
     * Backing list, returned as-is by getPhotos, so changes made through that reference show on
     * the next refresh.
     */
    private List<UploadPhotoBean> photos;

    OnObjectClickListener listener;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int viewTypeAdd = 1;
    private final int viewTypeVideo = 2;
    private final int viewTypePic = 3;


    /**
     * Static, so each constructor call sets it for every adapter and holder; the holders use it as
     * both the width and the height of each tile.
     */
    public static int itemSize = 0;

    /**
     * Picks between the two layouts in getItemCount and getItemViewType: with it, an add tile
     * below nine photos plus a trailing video tile; without it, only an add tile below nine
     * photos.
     */
    private boolean showAddTile; // 是否显示添加按钮

    public PhotoAdapter(Context context, OnObjectClickListener listener, int itemSize, boolean showAddTile) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.itemSize = itemSize;
        this.photos = new ArrayList<>();
        this.showAddTile = showAddTile;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the three ids.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case viewTypeAdd:
                viewHolder = new AddViewHolder(inflater.inflate(R.layout.item_upload_photo_type_add, parent, false));
                break;
            case viewTypeVideo:
                viewHolder = new VideoViewHolder(inflater.inflate(R.layout.item_upload_photo_type_video, parent, false));
                break;
            case viewTypePic:
                viewHolder = new PhotoViewHolder(inflater.inflate(R.layout.item_upload_photo_type_pic, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Add and video tiles only forward their view id with null data, leaving the listener to
        // decide what to open.
        if (holder instanceof AddViewHolder) {
            RxView.clicks(((AddViewHolder) holder).addPhotoView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (null != PhotoAdapter.this.listener) {
                        PhotoAdapter.this.listener.onClick(R.id.add_photo_rl, null);
                    }
                }
            });
        } else if (holder instanceof VideoViewHolder) {
            RxView.clicks(((VideoViewHolder) holder).addVideoView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (null != PhotoAdapter.this.listener) {
                        PhotoAdapter.this.listener.onClick(R.id.add_video_ll, null);
                    }
                }
            });
        } else if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            final UploadPhotoBean bean = photos.get(position);
            if (TextUtils.isEmpty(bean.url)) {   // 如果URL是空，表示没有上传成功
                photoViewHolder.loadingBar.setVisibility(View.VISIBLE);
            } else {
                photoViewHolder.loadingBar.setVisibility(View.GONE);
            }
            // A bean without a local file is loaded from baseurl + url, the uploaded copy.
            if (bean.imgFile == null) {
                ImageLoader.getInstance().loadImage(bean.baseurl + bean.url, photoViewHolder.picView);
            } else {
                ImageLoader.getInstance().loadFileImage(bean.imgFile, photoViewHolder.picView);
            }
            // Deleting only happens when a listener is set; the bean leaves the list before the
            // listener is told, and the whole grid is then refreshed so the tiles shift.
            RxView.clicks(photoViewHolder.deleteView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (null != PhotoAdapter.this.listener) {
                        photos.remove(bean);
                        listener.onClick(R.id.item_upload_phone_delete_pic, bean);
                        PhotoAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the add tile: 0 photos give add at 0 and video at 1; 4 photos give pictures at 0–3,
        // add at 4 and video at 5; 9 or more give pictures at 0..count-1 and video at count, with
        // no add tile. These positions must match getItemCount.
        if (showAddTile) {
            int photoCount;
            photoCount = photos != null ? photos.size() : 0;
            int returnTyoe = 0;
            if (photoCount == 0) {
                returnTyoe = position == 0 ? viewTypeAdd : viewTypeVideo;
            } else if (photoCount >= 9) {
                if (position < 9) {
                    returnTyoe = viewTypePic;
                } else {
                    returnTyoe = position < photoCount ? viewTypePic : viewTypeVideo;
                }
            } else {
                if (position == photoCount) {
                    returnTyoe = viewTypeAdd;
                } else {
                    returnTyoe = position > photoCount ? viewTypeVideo : viewTypePic;
                }
            }
            return returnTyoe;
        } else {
            // Without the add tile, any position past the photos is the add tile; getItemCount
            // only provides that one extra position below nine photos.
            if (photos != null && position < photos.size()) {
                return viewTypePic;
            } else {
                return viewTypeAdd;
            }
        }
    }

    /**
     * 添加图片
     */
    public void addPhoto(UploadPhotoBean bean) {
        // Recreates the list if it is null, then refreshes the whole grid because the add and
        // video tiles move with each new photo.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        photos.add(bean);
        notifyDataSetChanged();
    }

    /**
     * 添加多张图片
     */
    public void addPhotos(List<UploadPhotoBean> beans) {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        photos.addAll(beans);
        notifyDataSetChanged();
    }


    /**
     * 设置上传图片的地址
     */
    public void setPhotoUrl(String id, String url) {
        // An empty url is ignored so the photo stays pending; only the first bean whose id matches
        // case-insensitively is updated.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        for (UploadPhotoBean bean : photos) {
            if (bean != null && bean.id.equalsIgnoreCase(id)) {
                bean.url = url;
                bean.isUploading = false;
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 更新图片
     */
    public void updatePhoto(String id, UploadPhotoBean newBean) {
        // Copies both url and baseurl so a photo without a local file can load from the new
        // address; a null newBean or no id match changes nothing.
        if (null == newBean) {
            return;
        }
        for (UploadPhotoBean bean : photos) {
            if (bean != null && bean.id.equalsIgnoreCase(id)) {
                bean.url = newBean.url;
                bean.baseurl = newBean.baseurl;
                bean.isUploading = false;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void setUploading(String id, boolean isUploading) {
        // Only flips the flag without refreshing the grid, since the loading bar follows url, not
        // isUploading.
        for (UploadPhotoBean bean : photos) {
            if (bean.id.equalsIgnoreCase(id)) {
                bean.isUploading = isUploading;
                break;
            }
        }
    }

    /**
     * 判断是否有未上传成功的图片
     */
    public boolean hasUnuploaded() {
        boolean has = false;
        // A photo counts as not uploaded while its url is empty, whatever its isUploading flag
        // says.
        for (UploadPhotoBean bean : photos) {
            if (TextUtils.isEmpty(bean.url)) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * 获取下一张要上传的照片
     */
    public UploadPhotoBean getNextToUpload() {
        // First photo with no url that is not already marked as uploading; null once every photo
        // has a url or is in progress.
        for (UploadPhotoBean bean : photos) {
            if (TextUtils.isEmpty(bean.url) && !bean.isUploading) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 获取下正在上传的图片
     */
    public UploadPhotoBean getUploading() {
        // First photo still without a url but flagged as uploading, or null if there is none.
        for (UploadPhotoBean bean : photos) {
            if (TextUtils.isEmpty(bean.url) && bean.isUploading) {
                return bean;
            }
        }
        return null;
    }

    public List<UploadPhotoBean> getPhotos() {
        return photos;
    }

    public int getPhotoCount() {
        return photos == null ? 0 : photos.size();

    }

    @Override
    public int getItemCount() {
        if (showAddTile) {
            int photoCount;
            photoCount = photos != null ? photos.size() : 0;
            // With the add tile: 0 photos give 2 items, 1–8 photos give count + 2, and 9 or more
            // give count + 1, e.g. 9 photos give 10.
            return photoCount == 0 ? 2 : photoCount < 9 ? photoCount + 2 : photoCount + 1;
        } else {
            // Without it: a null list gives 1, fewer than nine photos give size + 1, otherwise
            // size.
            return photos == null ?
                    1 : (photos.size() < 9 ? photos.size() + 1 : photos.size());
        }
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteView;
        ImageView picView;
        LinearLayout loadingBar;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // Each tile is forced square at the static itemSize before its child views are looked
            // up.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            itemView.setLayoutParams(layoutParams);
            picView = itemView.findViewById(R.id.item_upload_phone_pic_iv);
            deleteView = itemView.findViewById(R.id.item_upload_phone_delete_pic);
            loadingBar = itemView.findViewById(R.id.ll_loading_bar);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        View addVideoView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            itemView.setLayoutParams(layoutParams);
            addVideoView = itemView.findViewById(R.id.add_video_ll);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        View addPhotoView;

        public AddViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            itemView.setLayoutParams(layoutParams);
            addPhotoView = itemView.findViewById(R.id.add_photo_rl);
        }
    }
}
