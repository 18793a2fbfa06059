package com.netease.nim.wangshang.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Business message sent when a chat is opened from a business-circle post: the poster's account,
 * the post's first picture and its text.
 */
public class SendBusinessAttachment extends CustomAttachment {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_CONTENT = "content";

    public String account;
    public String imageUrl;
    public String content;

    public SendBusinessAttachment() {
        super(CustomAttachParser.TYPE_SEND_BUSINESS);
    }

    @Override
    protected void parseData(JSONObject data) {
        account = data.getString(KEY_ACCOUNT);
        imageUrl = data.getString(KEY_IMAGE_URL);
        content = data.getString(KEY_CONTENT);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_ACCOUNT, account);
        data.put(KEY_IMAGE_URL, imageUrl);
        data.put(KEY_CONTENT, content);
        return data;
    }
}
