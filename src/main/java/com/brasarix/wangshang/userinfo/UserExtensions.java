/*
 * Reads and writes the background-image entry in a NIM user's extension map. Reads go through the
 * UIKit user-info provider, and the write sends the whole extension map back as the EXTEND field
 * with only that key replaced.
 */
package com.brasarix.wangshang.userinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 读写云信用户资料扩展字段中的单项值
 */
public class UserExtensions {

    /**
     * 生意圈头部背景图地址；没有用户资料或未设置时返回 null
     */
    public static String getBackgroundUrl(String account) {
        // An empty or null account returns null before any lookup.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo == null || userInfo.getExtensionMap() == null) {
            return null;
        }
        Object value = userInfo.getExtensionMap().get(ExtensionKeys.BACKGROUND_URL_KEY);
        // A stored value is cast to String, and a missing key gives null.
        return value != null ? (String) value : null;
    }

    /**
     * 保存背景图地址。只能修改自己的资料：先取出原有扩展字段，整体写回，只替换背景图一项。
     */
    public static void setBackgroundUrl(String account, String url, RequestCallbackWrapper<Void> callback) {
        Map<String, Object> extensionMap = null;
        NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo != null && userInfo.getExtensionMap() != null) {
            extensionMap = userInfo.getExtensionMap();
        }
        // Without a known profile or extension map, the write starts from an empty map, so only
        // the background key is sent.
        if (extensionMap == null) {
            extensionMap = new HashMap<>();
        }
        extensionMap.put(ExtensionKeys.BACKGROUND_URL_KEY, url);
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.EXTEND, extensionMap);
        // The outcome is reported only through callback.
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(callback);
    }
}
