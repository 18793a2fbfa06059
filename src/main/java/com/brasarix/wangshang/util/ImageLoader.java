/*
 * Wraps Glide so screens can load images from URLs, resource ids and files into ImageViews, or
 * fetch one with no view, through a single shared instance. Every request is started with the
 * application Context captured at construction, so requests are tied to the application rather
 * than to an Activity or Fragment lifecycle. The two callback-based loads report through the
 * nested ImageLoadCallback: the Drawable and the original URL on success, or an error message on
 * failure.
 */
package com.brasarix.wangshang.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.brasarix.wangshang.app.WSApplication;

import java.io.File;

/**
 * 图片加载类
 * 单例模式，使用应用级 Context 加载图片
 */
public class ImageLoader {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ImageLoader instance;
    private Context appContext;

    private ImageLoader() {
        // WSApplication must be initialised before the first getInstance call.
        appContext = WSApplication.getInstance().getApplicationContext();
    }

    /**
     * The first, unsynchronised check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }

        return instance;
    }

    /**
     * 加载普通图片
     *
     * @param url       图片地址
     * @param imageView 目标ImageView
     */
    public void loadImage(String url, ImageView imageView) {
        // Default Glide options; into() cancels any earlier Glide request on the same ImageView
        // before starting this one.
        Glide.with(appContext)
                .load(url)
                .into(imageView);
    }

    /**
     * 空实现，不做任何操作
     *
     * @param url       图片地址
     * @param imageView 目标ImageView
     * @param placeHolder 占位图
     */
    public void loadImageWithPlaceholder(String url, ImageView imageView, int placeHolder) {
    }

    /**
     * 加载本地资源图片
     *
     * @param resId     资源ID
     * @param imageView 目标ImageView
     */
    public void loadResImage(int resId, ImageView imageView) {
        Glide.with(appContext)
                .load(resId)
                .into(imageView);
    }

    /**
     * 带回调的图片加载（获取Drawable）
     *
     * @param url       图片地址
     * @param imageView 目标ImageView
     * @param callback  加载回调
     */
    public void loadImageWithCallback(final String url, final ImageView imageView, final ImageLoadCallback callback) {
        // The listener only observes the load, so the callback runs alongside normal display into
        // the view rather than replacing it.
        Glide.with(appContext)
                .load(url)
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailed(e.getMessage());
                        }
                        return false; // 返回false继续默认显示错误占位符
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadSuccess(resource, url);
                        }
                        // false让Glide继续处理（显示到ImageView）
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * 带资源ID选项的图片加载
     *
     * @param imageUrl   图片地址
     * @param imageView  目标ImageView
     * @param errorResId 资源ID
     */
    public void loadImageWithErrorRes(String imageUrl, ImageView imageView, int errorResId) {
        // centerCrop scales the image to fill the view and crops the overflow; errorResId is shown
        // only when the load fails.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .centerCrop()
                .error(errorResId);
        // asBitmap decodes to a single Bitmap, so animated images show only their first frame.
        Glide.with(appContext.getApplicationContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载文件图片
     *
     * @param file      文件对象
     * @param imageView 目标ImageView
     */
    public void loadFileImage(File file, ImageView imageView) {
        Glide.with(appContext)
                .load(file)
                .into(imageView);
    }

    /**
     * 空实现，不做任何操作
     *
     * @param url       图片地址
     * @param imageView 目标ImageView
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     */
    public void loadImageWithSize(String url, ImageView imageView, int maxWidth, int maxHeight) {
    }

    /**
     * 空实现，不做任何操作
     *
     * @param imageUrl           图片地址
     * @param imageView          目标ImageView
     * @param widthDp            宽度（dp）
     * @param heightDp           高度（dp）
     */
    public void loadImageWithSizeAndError(String imageUrl, ImageView imageView, int widthDp, int heightDp) {
    }

    /**
     * 图片下载（结果通过回调返回）
     *
     * @param url      图片地址
     * @param callback 回调接口
     */
    public void downloadImage(String url, final ImageLoadCallback callback) {
        // submit() starts the load with no view target. The returned future is dropped, so the
        // outcome is only seen through the callback.
        Glide.with(appContext).load(url).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadFailed(e.getMessage());
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadSuccess(resource, url);
                }
                // Returning false leaves Glide to deliver the resource to the submit target as
                // usual.
                return false;
            }
        }).submit();
    }

    /**
     * 图片加载回调接口
     */
    public interface ImageLoadCallback {
        /**
         * 加载成功回调
         *
         * @param resource  加载目标：这里是{@link Drawable}
         * @param imageUrl  图片地址
         */
        void onLoadSuccess(Drawable resource, String imageUrl);

        /**
         * 加载失败回调
         *
         * @param error 异常信息
         */
        void onLoadFailed(String error);
    }
}
