/*
 * Supplies the online-state label shown under a contact's name: the short and the detailed form
 * both return the same text for the logged-in account and null for every other account.
 */
package com.netease.nim.wangshang.chat.event;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

/**
 * 联系人名字下的在线状态。本机只知道自己是否在线（已登录），其他帐号的在线状态没有来源，不显示。
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {

    private static final String ONLINE = "在线";

    @Override
    public String getSimpleDisplay(String account) {
        return isMe(account) ? ONLINE : null;
    }

    @Override
    public String getDetailDisplay(String account) {
        return isMe(account) ? ONLINE : null;
    }

    private static boolean isMe(String account) {
        // An empty or null account never counts as the current user, even if no one is logged in.
        return !TextUtils.isEmpty(account) && account.equals(NimUIKit.getAccount());
    }
}
