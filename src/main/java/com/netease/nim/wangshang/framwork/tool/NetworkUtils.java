/*
 * Reports whether the device has a connected active network, read from the system connectivity
 * service.
 */
package com.netease.nim.wangshang.framwork.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brasarix.wangshang.app.WSApplication;

/**
 * 网络状态
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 本机网络是否可用：请求失败时据此区分本地网络错误与服务器错误
     */
    public static boolean isAvailableByPing() {
        // Checks the connection state through the application instance rather than sending
        // traffic, so callers need no context.
        return isConnected(WSApplication.getInstance());
    }
}
