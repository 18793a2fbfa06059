/*
 * Resolves how a NIM account is displayed: its name from the friend alias or else the user
 * profile, and its avatar from the profile. Lookups use the local friend list from FriendService
 * and the UIKit user info provider. Missing data falls back to caller-supplied values or to null.
 */
package com.brasarix.wangshang.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.userinfo.ExtensionKeys;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Map;

/**
 * 设置用户信息展示（昵称优先级：备注>昵称，头像优先级：网络>默认）
 */

public class UserDisplayUtil {

    /**
     * Nothing happens when the account is empty or either view is null. The avatar comes from the
     * profile when it is non-empty, otherwise from the avatar argument, and AvatarUtil loads it
     * into the image view.
     */
    public static void showUserNameAndAvatar(Context context, String account, TextView userName, ImageView scancodeAvatar, String name, String avatar) {

        if (!TextUtils.isEmpty(account) && userName != null && scancodeAvatar != null) {
            // Only this method trims the account before lookup, so surrounding spaces do not miss
            // the friend or profile.
            account = account.trim();
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);

            Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
            //根据云信账号查询好友的备注
            if(friend != null && !TextUtils.isEmpty(friend.getAlias())){
                name = friend.getAlias();
            }else{
                // When a profile exists its name replaces the name argument even if that name is
                // empty; the argument is used only when there is neither an alias nor a profile.
                if(userInfo != null)
                    name = userInfo.getName();
            }

            userName.setText(name);

            //头像
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                avatar = userInfo.getAvatar();
            }
            AvatarUtil.loadBuddyAvatarUrl(context, avatar, scancodeAvatar);
        }
    }

    /**
     * 获取好友的备注
     */
    public static String getFriendAlias(Context context, String account){
        // Stays null for a null context, an empty account, a non-friend or an empty alias. The
        // context is only checked, never used.
        String alias = null;
        if (!TextUtils.isEmpty(account) && context != null) {
            Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
            //根据云信账号查询好友的备注
            if(friend != null && !TextUtils.isEmpty(friend.getAlias())){
                alias = friend.getAlias();
            }
        }
        return alias;
    }

    /**
     * 获取用户的地区
     */
    public static String getUserExtension(String account){
        String region = null;
        if (!TextUtils.isEmpty(account)) {
            // The cast requires the provider to return a NimUserInfo, which exposes
            // getExtensionMap; any other UserInfo type throws ClassCastException.
            NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
            if(userInfo != null){
                Map<String, Object> extensionMap = userInfo.getExtensionMap();
                if(extensionMap != null){
                    Object data = extensionMap.get(ExtensionKeys.REGION_KEY);
                    // A non-String value stored under the region key throws ClassCastException
                    // here.
                    region = data != null ? (String) data : null;
                }
            }
        }
        return region;
    }

    /**
     * 获取用户的备注，无备注时返回昵称
     */
    public static String getDisplayName(Context context, String account){
        // Returns the alias, else the profile name, else null. Unlike showUserNameAndAvatar, there
        // is no caller-supplied fallback and the account is not trimmed.
        String alias = null;
        if (!TextUtils.isEmpty(account) && context != null) {
            Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
            //根据云信账号查询好友的备注
            if(friend != null && !TextUtils.isEmpty(friend.getAlias())){
                alias = friend.getAlias();
            }else{
                NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
                if(userInfo != null){
                    alias = userInfo.getName();
                }
            }
        }
        return alias;
    }
}
