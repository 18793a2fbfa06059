/*
 * Builds the SDK options at startup. The status-bar notification config comes from
 * UserPreferences, and a default is stored there on first run. The cache directory is created as a
 * side effect. The same cache path is the root under which LogHelper and AppCrashHandler place
 * their folders.
 */
package com.netease.nim.wangshang.chat;

import android.content.Context;

import com.netease.nim.wangshang.chat.config.preference.UserPreferences;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.io.File;

/**
 * NIM SDK 的初始化配置：状态栏通知配置和应用的缓存目录。
 * IM 服务器地址不在这里配置：代码里没有 IM 服务器配置（config.DemoServers 是另一个 API 服务器，
 * 没有调用方），而 SDK 的替身把数据保存在本机，不连接任何服务器。
 */
public class NimSDKOptionConfig {

    /**
     * DemoCache 的 Context 要先设好，因为用户保存的通知配置从偏好设置里读取。
     */
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.statusBarNotificationConfig = loadStatusBarNotificationConfig();
        // 确保缓存目录存在
        getAppCacheDir(context);
        return options;
    }

    /**
     * 默认配置交给 DemoCache（登录后用户没有保存过配置时用它）。用户保存过的配置优先生效；
     * 还没有保存过时把默认配置存下，之后的设置页（如勿扰模式）总能读到一份配置。
     */
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 默认关闭勿扰
        config.downTimeToggle = false;
        // The default is handed to DemoCache before the saved config is read, so DemoCache holds
        // it even when the user's config is returned.
        DemoCache.setNotificationConfig(config);

        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        if (userConfig != null) {
            return userConfig;
        }
        // Once this is stored, later getStatusConfig calls normally find a value, and
        // NIMInitManager's DemoCache fallback is reached only if that value is removed or fails to
        // parse.
        UserPreferences.setStatusConfig(config);
        return config;
    }

    /**
     * SDK 和 UI 组件的缓存根目录：外部存储上的应用缓存目录（不可用时为内部缓存目录）下的 nim，
     * 不以分隔符结尾。
     */
    public static String getAppCacheDir(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable; the internal cache
        // directory is used instead.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "nim");
        if (!dir.isDirectory()) {
            // The path is returned whether or not mkdirs succeeds. Callers that write under it
            // check their own subdirectory again.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
