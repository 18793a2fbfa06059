/*
 * Sizes and loads thumbnail images with Glide. displayImage first reads the thumbnail file's
 * bounds to resize the image view and its mask within a box based on screen width. It then loads
 * the thumbnail file or URL, or a default drawable when the path is null. Both size limits are
 * fractions of ScreenUtil.screenWidth.
 */
package com.brasarix.wangshang.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brasarix.wangshang.R;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.io.File;

public class ImageDisplayUtil {
    public static int getMaxThumbWidth() {
        // On a screen 1080 pixels wide this gives 556, cut down from 556.875. The height below
        // gives 256, cut down from 256.5.
        return (int) (0.515625 * ScreenUtil.screenWidth);
    }

    public static int getMaxThumbHeight() {
        return (int) (0.2375 * ScreenUtil.screenWidth);
    }

    /**
     * Null views are skipped. Each other view's layout params are changed and set again, so the
     * new size takes effect.
     */
    public static void setViewSize(int width, int height, View... views) {
        for (View v : views) {
            if (v == null) {
                continue;
            }
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    public static void setImageSizeByFile(String thumbPath, ImageView imageView, View maskImage) {
        if (imageView == null || TextUtils.isEmpty(thumbPath)) {
            return;
        }

        int[] bounds = null;
        if (thumbPath != null) {
            // A null bounds array returns early and leaves the view sizes alone. Otherwise index 0
            // is the width and index 1 the height.
            bounds = BitmapDecoder.decodeBound(new File(thumbPath));
        }

        int w;
        int h;
        if (bounds == null) {
            return;
        } else {
            w = bounds[0];
            h = bounds[1];
        }
        // getThumbnailDisplaySize gets the raw size and both maximums, and its result sizes the
        // image view and the mask the same.
        ImageUtil.ImageSize bounds2 = ImageUtil.getThumbnailDisplaySize(w, h, getMaxThumbWidth(), getMaxThumbHeight());
        setViewSize(bounds2.width, bounds2.height, imageView, maskImage);
    }

    public static void displayImage(Context context, String thumbPath, String url, ImageView imageView, View maskImage) {
        if (imageView == null) {
            return;
        }
        setImageSizeByFile(thumbPath, imageView, maskImage);
        if (thumbPath != null) {
            // The requested size is a square whose side is the maximum thumbnail width. An empty
            // but non-null path still reaches loadImage, which then shows the default drawable.
            loadImage(context, imageView, thumbPath, getMaxThumbWidth(), getMaxThumbWidth(), getDefaultBackground(), url);
        } else {
            loadResImage(context, imageView, R.drawable.nim_image_default, getDefaultBackground());
        }
    }

    public static int getDefaultBackground() {
        return R.drawable.nim_message_item_round_bg;
    }

    public static void loadImage(Context context, ImageView imageView, String thumb, int reqWidth, int reqHeight, int placeholderId, String url) {
        if (context == null) {
            return;
        }

        if (imageView == null) {
            return;
        }

        if (TextUtils.isEmpty(thumb)) {
            loadResImage(context, imageView, R.drawable.nim_image_default, placeholderId);
            return;
        }

        // GIF detection checks the url argument, while the animation itself is read from the thumb
        // file with no size override or placeholder.
        if (ImageUtil.isGif(url)) {
            Glide.with(context.getApplicationContext())
                    .asGif()
                    .load(new File(thumb))
                    .into(imageView);
        } else {
            // Other images are decoded as bitmaps scaled to fit within reqWidth by reqHeight. The
            // default drawable shows while loading and on error.
            RequestOptions options = new RequestOptions()
                    .override(reqWidth, reqHeight)
                    .fitCenter()
                    .placeholder(R.drawable.nim_image_default)
                    .error(R.drawable.nim_image_default);
            // remote addresses are loaded as strings, everything else as a local file
            if (thumb.startsWith("http")) {
                // The 'http' prefix check also matches https addresses.
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .apply(options)
                        .load(thumb)
                        .into(imageView);
            } else {
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .apply(options)
                        .load(new File(thumb))
                        .into(imageView);
            }
        }
    }

    public static void loadResImage(Context context, ImageView imageView, int resId, int placeholderId) {
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // The application context ties the request to the application's lifecycle rather than a
        // screen's. The boxed Integer makes Glide treat the value as a resource id.
        Glide.with(context.getApplicationContext())
                .load(Integer.valueOf(resId))
                .into(imageView);
    }

    private static MediaPlayer createPlayerFromFile(Context context, File file) {
        MediaPlayer player = null;
        try {
            // MediaPlayer.create returns null on failure, and any exception thrown is printed, so
            // callers get null in both cases.
            player = MediaPlayer.create(context, Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }

    private static MediaPlayer createPlayerFromUrl(Context context, String url) {
        MediaPlayer player = null;
        try {
            // Follows the same null-on-failure rule as createPlayerFromFile, parsing the url text
            // into a Uri.
            player = MediaPlayer.create(context, Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }
}
