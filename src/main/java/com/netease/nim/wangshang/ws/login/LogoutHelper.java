/*
 * Logs the user out by shutting down the IM UI kit and then clearing the local cache, the drop
 * manager and the red-packet client state.
 */
package com.netease.nim.wangshang.ws.login;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nim.wangshang.chat.redpacket.NIMRedPacketClient;

/**
 * 退出登录帮助类
 */
public class LogoutHelper {
    public static void logout() {
        // 清理缓存&注销监听&清除状态
        NimUIKit.logout();
        DemoCache.clear();
        DropManager.getInstance().destroy();
        NIMRedPacketClient.clear();
    }
}
