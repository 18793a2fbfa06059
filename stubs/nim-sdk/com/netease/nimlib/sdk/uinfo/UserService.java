// Stand-in for the NIM SDK (no NetEase cloud here): the IM profiles of the accounts (got through
// NIMClient.getService). Profiles are kept on this device; an account gets an empty one when it is
// first met (logged in, added as friend, messaged), takes its name, avatar and gender from the app's
// server when read, and the logged-in account fills its own through updateUserInfo.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

public interface UserService {

    /** The profile kept for the account, or null if the account was never met here. */
    NimUserInfo getUserInfo(String account);

    /** Changes the given fields of the logged-in account's profile. */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
