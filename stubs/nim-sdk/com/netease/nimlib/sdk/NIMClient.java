// Stand-in for the NIM SDK (no NetEase cloud here): the SDK's entry point. init attaches the
// device-side store (under the app's files dir) and, given a usable LoginInfo, logs its account in
// at once (auto-login); getService hands out the services, which answer from that store. No IM
// server is contacted; only profiles ask the app's server for names, avatars and genders.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.local.LocalStore;
import com.netease.nimlib.sdk.local.Services;

public class NIMClient {

    private static volatile SDKOptions options;
    private static volatile boolean notificationEnabled = true;
    private static volatile StatusBarNotificationConfig statusBarConfig;

    private NIMClient() {
    }

    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions != null ? sdkOptions : new SDKOptions();
        statusBarConfig = options.statusBarNotificationConfig;
        LocalStore.get().attach(context);
        Services.start();
        if (info != null) {
            Services.autoLogin(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return Services.get(clazz);
    }

    /** Whether new messages may raise status-bar notifications. */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    /** The ring, vibration and quiet hours of those notifications. */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarConfig = config;
    }
}
