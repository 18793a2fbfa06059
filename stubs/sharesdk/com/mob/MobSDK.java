package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK (com.mob.MobSDK): a plain stand-in that only lets the code run. init
 * keeps the application context; nothing is sent anywhere.
 */
public class MobSDK {

    private static Context context;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
