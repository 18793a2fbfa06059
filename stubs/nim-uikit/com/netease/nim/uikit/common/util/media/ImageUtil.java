// Stand-in for the NIM UI kit: ImageUtil, the size a thumbnail is shown at and GIF detection.
package com.netease.nim.uikit.common.util.media;

import android.text.TextUtils;

import java.util.Locale;

public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Scales (w, h) to fit inside (maxWidth, maxHeight) keeping the aspect ratio; an image already
     * inside the box keeps its size, and a missing size gives the box itself. For example
     * 2000x1000 in a 400x400 box gives 400x200.
     */
    public static ImageSize getThumbnailDisplaySize(float w, float h, float maxWidth, float maxHeight) {
        if (w <= 0 || h <= 0) {
            return new ImageSize((int) maxWidth, (int) maxHeight);
        }
        float scale = Math.min(maxWidth / w, maxHeight / h);
        if (scale > 1f) {
            scale = 1f;
        }
        int width = Math.max(1, Math.round(w * scale));
        int height = Math.max(1, Math.round(h * scale));
        return new ImageSize(width, height);
    }

    /**
     * True when the path or URL names a .gif file (a query string after it is ignored).
     */
    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
