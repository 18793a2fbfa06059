/*
 * Keeps the IM log folder under NimSDKOptionConfig's cache root and, each time init runs, removes
 * stale files from it. A file's age is judged by its last-modified time.
 */
package com.netease.nim.wangshang.chat.common.util;

import android.content.Context;

import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nim.wangshang.chat.NimSDKOptionConfig;

import java.io.File;

/**
 * IM 日志目录：SDK 缓存目录下的 log。init 建好目录并删掉七天前的日志文件。
 */
public class LogHelper {

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static void init() {
        Context context = DemoCache.getContext();
        if (context == null) {
            return;
        }
        File dir = new File(NimSDKOptionConfig.getAppCacheDir(context), "log");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error. Subdirectories are left alone, and a failed
        // delete is ignored.
        if (files != null) {
            long oldest = System.currentTimeMillis() - KEEP_MILLIS;
            for (File file : files) {
                if (file.isFile() && file.lastModified() < oldest) {
                    file.delete();
                }
            }
        }
    }
}
