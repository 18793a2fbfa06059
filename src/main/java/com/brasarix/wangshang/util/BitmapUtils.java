/*
 * Shrinks an image file while decoding it, and writes a Bitmap back to disk as JPEG.
 */
package com.brasarix.wangshang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class BitmapUtils {

    /**
     * 压缩后的最长边
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 按采样率缩小图片，使最长边不超过 MAX_SIDE
     */
    public static Bitmap compressBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles until the longest side fits. A 4000 × 3000 image tries 4000,
        // then 2000, then 1000, so it decodes at sample size 4, about 1000 × 750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG（质量 80）保存
     */
    public static void saveBitmap(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            // Write errors are printed and not rethrown, so the method returns normally either
            // way.
            e.printStackTrace();
        }
    }
}
