/*
 * Opens the app's private preferences file "ws_cache" once at startup and keeps it in a static
 * field.
 */
package com.netease.nim.wangshang.framwork.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 缓存，在 Application 中 init
 */
public class SPCache {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Uses the application context, so the stored reference does not hold on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("ws_cache", Context.MODE_PRIVATE);
    }
}
