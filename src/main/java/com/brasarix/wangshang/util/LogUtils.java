/*
 * Sends messages to Android's log at info or debug level, under a fixed default tag unless the
 * caller supplies one.
 */
package com.brasarix.wangshang.util;

import android.util.Log;

/**
 * 日志工具：log/debug 用默认 TAG 输出，logWithTag 用调用方给的 TAG 输出
 */
public class LogUtils {

    private static final String TAG = "WangShang";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * 第一个参数作为 TAG
     */
    public static void log(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        // Delegates to log(tag, msg), so a null tag here also falls back to TAG.
        log(tag, msg);
    }
}
