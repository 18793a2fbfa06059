/*
 * Loads fonts from the app assets and keeps each one in a static map, so later calls with the same
 * name share one Typeface.
 */
package com.netease.nim.wangshang.framwork.tool;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体：从 assets/fonts 读取，按名称缓存
 */
public class FontUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface getTypeface(String name, Context context) {
        // The lock makes check-then-create atomic, so a new name is loaded only once. A name such
        // as "title" loads fonts/title.ttf.
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(name);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
                CACHE.put(name, typeface);
            }
            return typeface;
        }
    }
}
