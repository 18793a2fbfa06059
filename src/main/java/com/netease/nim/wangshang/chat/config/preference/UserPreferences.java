/*
 * Keeps the user's notification settings in a private SharedPreferences file, separate from the
 * login data. It holds a boolean notification switch and the StatusBarNotificationConfig as
 * fastjson JSON. NIMInitManager reads the switch and the config for each incoming message, and
 * NimSDKOptionConfig stores a default config when none exists. Every method goes through
 * DemoCache's context.
 */
package com.netease.nim.wangshang.chat.config.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 用户的消息提醒设置：通知开关、勿扰开关和状态栏通知配置（以 JSON 保存）
 */
public class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_DOWN_TIME_TOGGLE = "down_time_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    /**
     * 没有设置过时为开
     */
    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_NOTIFICATION_TOGGLE, on).apply();
    }

    public static void setDownTimeToggle(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_DOWN_TIME_TOGGLE, on).apply();
    }

    /**
     * 没有保存过（或无法解析）时为 null，调用方用 DemoCache 的默认配置补上
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        // An empty string is treated the same as a missing key.
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The catch covers any exception from fastjson, so a stored value that does not fit
            // reads as null and does not throw inside the message observer.
            return JSON.parseObject(json, StatusBarNotificationConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (config == null) {
            // Passing null deletes the key, and getStatusConfig then returns null.
            editor.remove(KEY_STATUS_BAR_NOTIFICATION_CONFIG);
        } else {
            editor.putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, JSON.toJSONString(config));
        }
        editor.apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("wangshang_im_user", Context.MODE_PRIVATE);
    }
}
