/*
 * Returns the absolute path of the app's private cache directory, which needs no storage
 * permission.
 */
package com.netease.nim.wangshang.framwork.tool;

import android.content.Context;

/**
 * 缓存目录
 */
public class CacheUtils {

    /**
     * 应用的缓存目录路径
     */
    public static String getApplicationCache(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
