// Stand-in for the NIM SDK (no NetEase cloud here): a friend of the logged-in account as kept on
// this device, with the alias and the extension map set through FriendService.updateFriendFields.
package com.netease.nimlib.sdk.friend.model;

import com.netease.nimlib.sdk.local.Json;

import java.util.Map;

public class Friend {

    private final String account;
    private final String alias;
    private final String extension;

    /** extension: the extension map's JSON text, or null */
    public Friend(String account, String alias, String extension) {
        this.account = account;
        this.alias = alias;
        this.extension = extension;
    }

    public String getAccount() {
        return account;
    }

    public String getAlias() {
        return alias;
    }

    /** A new map on each call, parsed from the stored extension; null when there is none. */
    public Map<String, Object> getExtension() {
        return Json.toMap(extension);
    }
}
