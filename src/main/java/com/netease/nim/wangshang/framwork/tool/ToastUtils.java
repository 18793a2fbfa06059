/*
 * Shows short and long toasts through an application context stored once by register, so callers
 * need no context of their own.
 */
package com.netease.nim.wangshang.framwork.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具，使用前在 Application 中 register
 */
public class ToastUtils {

    /**
     * Null until register runs; every show method reads it.
     */
    private static Context context;

    public static void register(Context ctx) {
        // The application context outlives activities, so keeping it in a static field holds on to
        // no screen.
        context = ctx.getApplicationContext();
    }

    public static void showShort(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
