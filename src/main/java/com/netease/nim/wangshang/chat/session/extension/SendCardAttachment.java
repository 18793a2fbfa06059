/*
 * Contact-card attachment carrying an account, avatar URL and display name under type 7; the base
 * class wraps packData's object with that type, and CustomAttachParser rebuilds the card through
 * parseData.
 */
package com.netease.nim.wangshang.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Contact card message: the account, avatar and name of the contact being recommended.
 */
public class SendCardAttachment extends CustomAttachment {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_AVATAR_URL = "avatar_url";
    private static final String KEY_NAME = "name";

    public String account;
    public String avatar_url;
    public String name;

    public SendCardAttachment() {
        super(CustomAttachParser.TYPE_SEND_CARD);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves its field null; e.g. data {"account":"a1"} gives account "a1" with
        // avatar_url and name null.
        account = data.getString(KEY_ACCOUNT);
        avatar_url = data.getString(KEY_AVATAR_URL);
        name = data.getString(KEY_NAME);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_ACCOUNT, account);
        data.put(KEY_AVATAR_URL, avatar_url);
        data.put(KEY_NAME, name);
        return data;
    }
}
