/*
 * Keeps static red-packet state for the process: init stores the application context, or the given
 * context if that is null, and sets the initialized flag, and clear only resets that flag.
 */
package com.netease.nim.wangshang.chat.redpacket;

import android.content.Context;

/**
 * 红包模块的客户端状态：init 时记下应用 Context，退出登录时 clear 清掉本次登录的状态。
 * 红包的收发由红包对话框经应用服务器完成，这里不保存余额或口令。
 */
public class NIMRedPacketClient {

    private static Context context;

    private static boolean initialized;

    public static void init(Context context) {
        NIMRedPacketClient.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = true;
    }

    public static void clear() {
        initialized = false;
    }
}
