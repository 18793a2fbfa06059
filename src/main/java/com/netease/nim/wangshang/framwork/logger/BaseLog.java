/*
 * Writes messages to Logcat at a chosen level, cutting long text into pieces of at most MAX_LENGTH
 * characters so each piece goes out as its own entry.
 */
package com.netease.nim.wangshang.framwork.logger;

import android.util.Log;

/**
 * 普通日志输出：按级别写入 Logcat，超长内容分段输出
 */
public class BaseLog implements LogInterface {

    /**
     * Chunk size for each Logcat call.
     */
    private static final int MAX_LENGTH = 4000;

    public static void printDefault(int type, String tag, String msg) {
        // A 9000-character message goes out as 0-4000, 4000-8000 and 8000-9000. The do-while
        // writes one empty entry for an empty message; msg must not be null.
        int index = 0;
        do {
            int end = Math.min(index + MAX_LENGTH, msg.length());
            printSub(type, tag, msg.substring(index, end));
            index = end;
        } while (index < msg.length());
    }

    private static void printSub(int type, String tag, String sub) {
        // The level constants from LogInterface pick the matching Log method; any value not listed
        // goes to Log.e.
        switch (type) {
            case V:
                Log.v(tag, sub);
                break;
            case D:
                Log.d(tag, sub);
                break;
            case I:
                Log.i(tag, sub);
                break;
            case W:
                Log.w(tag, sub);
                break;
            case A:
                Log.wtf(tag, sub);
                break;
            default:
                Log.e(tag, sub);
                break;
        }
    }
}
