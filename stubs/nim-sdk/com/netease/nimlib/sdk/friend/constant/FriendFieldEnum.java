// Stand-in for the NIM SDK (no NetEase cloud here): the friend fields that
// FriendService.updateFriendFields changes: ALIAS takes a String, EXTENSION a Map<String, Object>.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS,
    EXTENSION
}
